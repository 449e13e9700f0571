/*
 * Stand-in for firebase-auth: extra profile data of a sign-in (the provider's user name,
 * which this stand-in does not know, so null).
 */
package com.google.firebase.auth;

public class AdditionalUserInfo {

    private final String username;

    AdditionalUserInfo(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}

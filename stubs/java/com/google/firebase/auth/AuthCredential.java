/*
 * Stand-in for firebase-auth (com.google.firebase.auth), which the registry does not serve.
 * AuthCredential: a provider's proof of sign-in (here: Google's id token), handed to
 * FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class AuthCredential {

    private final String idToken;
    private final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    String getIdToken() {
        return idToken;
    }

    String getAccessToken() {
        return accessToken;
    }
}

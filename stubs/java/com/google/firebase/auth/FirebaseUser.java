/*
 * Stand-in for firebase-auth: the signed-in account (uid, e-mail, display name).
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;
    private final String providerId;

    FirebaseUser(String uid, String email, String displayName, String providerId) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getProviderId() {
        return providerId;
    }

    @Override
    public String toString() {
        return "FirebaseUser{" + providerId + ":" + uid + ", " + email + "}";
    }
}

// Stand-in for Google sign-in's GoogleSignInAccount (play-services-auth): the stand-in never signs
// anyone in; the class carries what a real sign-in returns.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String idToken;
    private final String email;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, String idToken, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}

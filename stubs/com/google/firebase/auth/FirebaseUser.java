package com.google.firebase.auth;

import android.net.Uri;

/**
 * Stand-in for a Firebase user (Firebase Authentication is not served here). The stand-in
 * FirebaseAuth signs nobody in, so no instance is ever made by it.
 */
public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Uri getPhotoUrl();
}

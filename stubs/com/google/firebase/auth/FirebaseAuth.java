package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (not served here): there is no Firebase project to sign in
 * to, so nobody is ever signed in.
 */
public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Always null: no user is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}

package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Play services' token error that the user can resolve on a screen (Google sign-in
 * is not served here); the Drive client's credential names it.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}

package com.google.android.gms.auth;

/**
 * Stand-in for Play services' token error (Google sign-in is not served here); the stand-in token
 * source never throws it, but the Drive client's credential names it.
 */
public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}

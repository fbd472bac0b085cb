package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Play services' "Play services unavailable" token error (Google sign-in is not
 * served here); the Drive client's credential names it.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}

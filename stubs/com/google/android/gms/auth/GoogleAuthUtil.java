package com.google.android.gms.auth;

import android.content.Context;

/**
 * Stand-in for Play services' OAuth token source, part of the Google sign-in stand-in (not served
 * here). There is no Google token service, so the token is a local one that names the account:
 * Google's servers refuse it, and only a local replacement of the Drive service reads it.
 */
public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) {
        return "local:" + accountName;
    }

    /**
     * Nothing is cached, so there is nothing to clear.
     */
    public static void clearToken(Context context, String token) {
    }
}

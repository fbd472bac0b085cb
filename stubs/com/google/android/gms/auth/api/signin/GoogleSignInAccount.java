package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Stand-in for Play services' signed-in Google account (Google sign-in is not served here): a
 * Google account of the device, known by its e-mail address, which is also the account's name.
 */
public final class GoogleSignInAccount {
    static final String ACCOUNT_TYPE = "com.google";

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, ACCOUNT_TYPE);
    }
}

package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import java.util.Set;

/**
 * Stand-in for Play services' signed-in Google account (Google sign-in is not served here): a
 * Google account of the device, known by its e-mail address, which is also the account's name,
 * with the URIs of the scopes it granted.
 */
public final class GoogleSignInAccount {
    static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    final Set<String> grantedScopeUris;

    GoogleSignInAccount(String email, Set<String> grantedScopeUris) {
        this.email = email;
        this.grantedScopeUris = grantedScopeUris;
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

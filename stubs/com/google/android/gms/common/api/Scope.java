package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' OAuth scope, part of the Google sign-in stand-in (Google sign-in is
 * not served here): a scope named by its URI.
 */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}

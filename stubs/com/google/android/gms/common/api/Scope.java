package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' OAuth scope, part of the Google sign-in stand-in (Google sign-in is
 * not served here, and its account chooser grants no scopes), so a scope is only named.
 */
public final class Scope {
    public Scope(String scopeUri) {
    }
}

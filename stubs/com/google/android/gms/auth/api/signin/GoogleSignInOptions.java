package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play services' sign-in options (Google sign-in is not served here). The stand-in's
 * account chooser always gives the account's e-mail, so the options hold only the scopes asked
 * for, which a sign-in with them grants.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new HashSet<String>());

    final Set<String> scopeUris;

    private GoogleSignInOptions(Set<String> scopeUris) {
        this.scopeUris = scopeUris;
    }

    public static final class Builder {
        private final Set<String> scopeUris;

        public Builder(GoogleSignInOptions options) {
            scopeUris = new HashSet<>(options.scopeUris);
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopeUris.add(scope.getScopeUri());
            for (Scope other : more) {
                scopeUris.add(other.getScopeUri());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new HashSet<>(scopeUris));
        }
    }
}

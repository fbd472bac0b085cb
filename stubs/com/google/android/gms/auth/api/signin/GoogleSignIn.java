package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play services' Google sign-in (not served here). Nobody is signed in until the
 * app's own sign-in flow returns the account picked in the client's sign-in intent (the system's
 * chooser of Google accounts): that account is then kept, in the app's private preferences, as
 * the last signed-in one until a sign-out, with the scopes that client's options asked for.
 */
public final class GoogleSignIn {
    private static final String PREFERENCES = "google_sign_in_stand_in";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_SCOPES = "scopes";

    /** Set by getClient, which the sign-in flow calls before the result comes back. */
    private static Context appContext;
    private static Set<String> requestedScopes = new HashSet<>();

    private GoogleSignIn() {
    }

    /**
     * Null while nobody is signed in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = preferences(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email,
                preferences(context).getStringSet(KEY_SCOPES, new HashSet<String>()));
    }

    /**
     * Whether the account is signed in and granted all these scopes.
     */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.grantedScopeUris.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        requestedScopes = options.scopeUris;
        return new GoogleSignInClient(context);
    }

    /**
     * Reads the account the chooser returned and keeps it as the signed-in one; without one the
     * task fails.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || appContext == null) {
            return Tasks.forException(new IllegalStateException("No account was chosen"));
        }
        preferences(appContext).edit().putString(KEY_EMAIL, email).putStringSet(KEY_SCOPES, requestedScopes).apply();
        return Tasks.forResult(new GoogleSignInAccount(email, requestedScopes));
    }

    static void forgetAccount(Context context) {
        preferences(context).edit().remove(KEY_EMAIL).remove(KEY_SCOPES).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' Google sign-in (not served here). Nobody is signed in until the
 * app's own sign-in flow returns the account picked in the client's sign-in intent (the system's
 * chooser of Google accounts): that account is then kept, in the app's private preferences, as
 * the last signed-in one until a sign-out.
 */
public final class GoogleSignIn {
    private static final String PREFERENCES = "google_sign_in_stand_in";
    private static final String KEY_EMAIL = "email";

    /** Set by getClient, which the sign-in flow calls before the result comes back. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    /**
     * Null while nobody is signed in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = preferences(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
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
        preferences(appContext).edit().putString(KEY_EMAIL, email).apply();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    static void forgetAccount(Context context) {
        preferences(context).edit().remove(KEY_EMAIL).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

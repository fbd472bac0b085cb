package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Stand-in for FirebaseUI's sign-in response (FirebaseUI is not served here). Its sign-in screen
 * never runs, so no result intent carries a response.
 */
public final class IdpResponse {
    private IdpResponse() {
    }

    /**
     * Always null: there is no response in the intent.
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return null;
    }

    public Exception getError() {
        return null;
    }
}

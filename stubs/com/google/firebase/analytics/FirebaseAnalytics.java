package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics, a reporting service that does not run here: there is one
 * instance, and nothing is sent anywhere.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }
}

package com.syladex.fc.tools;

import android.content.Context;

/**
 * Started once from MainApplication.onCreate with the application context. Nothing else in the
 * app reaches it yet, so all it keeps is that context.
 */
public class AutomaticUpdateManager {
    private static final AutomaticUpdateManager instance = new AutomaticUpdateManager();
    private Context context = null;

    public static AutomaticUpdateManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
    }
}

package com.syladex.fc.tools;

import android.content.Context;

/**
 * Started once from MainApplication.onCreate with the application context. Nothing else in the
 * app reaches it yet, so all it keeps is that context.
 */
public class AppLocaleManager {
    private static final AppLocaleManager instance = new AppLocaleManager();
    private Context context = null;

    public static AppLocaleManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}

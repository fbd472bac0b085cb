/*
 * Deferred task that, when run, calls the activity's runWithConfig with the request code and
 * config captured at construction, so the call can be handed to anything that takes a Runnable.
 */
package com.syladex.flashcards.main;

import app.dialogs2.ConfigStore;

public final class ActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int code;
    public final ConfigStore config;
    
    public ActivityRunnable(MainActivity mainActivity, int n, ConfigStore config) {
        this.activity = mainActivity;
        this.code = n;
        this.config = config;
    }
    
    @Override
    public void run() {
        this.activity.runWithConfig(this.code, this.config);
    }
}

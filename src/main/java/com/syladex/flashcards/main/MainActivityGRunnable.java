/*
 * Adapts MainActivity.Actions to the Action interface; running it calls runStepG on the held
 * object.
 */
package com.syladex.flashcards.main;

public final class MainActivityGRunnable implements MainActivity.Action {
    public final MainActivity.Actions activity;

    public MainActivityGRunnable(MainActivity.Actions activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runStepG();
    }
}

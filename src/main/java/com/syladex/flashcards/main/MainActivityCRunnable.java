/*
 * Adapts MainActivity.Actions to the Action interface; running it calls runStepC on the held
 * object.
 */
package com.syladex.flashcards.main;

public final class MainActivityCRunnable implements MainActivity.Action {
    public final MainActivity.Actions activity;

    public MainActivityCRunnable(MainActivity.Actions activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runStepC();
    }
}

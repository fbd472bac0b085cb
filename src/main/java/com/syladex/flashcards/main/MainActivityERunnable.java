/*
 * Adapts MainActivity.Actions to the Action interface; running it calls runStepE on the held
 * object.
 */
package com.syladex.flashcards.main;

public final class MainActivityERunnable implements MainActivity.Action {
    public final MainActivity.Actions activity;

    public MainActivityERunnable(MainActivity.Actions activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runStepE();
    }
}

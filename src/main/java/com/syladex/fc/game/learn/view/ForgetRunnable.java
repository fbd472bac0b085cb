/*
 * Captures a forget handler and a config store and, when run, calls the handler's onForget with
 * that store, so the forget action executes as a Runnable.
 */
package com.syladex.fc.game.learn.view;

import app.dialogs2.ConfigStore;

public final class ForgetRunnable implements Runnable {
    public final GuessItGameView.ForgetHandler handler;
    public final ConfigStore config;

    public ForgetRunnable(GuessItGameView.ForgetHandler handler, ConfigStore config) {
        this.handler = handler;
        this.config = config;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.handler.onForget(this.config);
    }
}

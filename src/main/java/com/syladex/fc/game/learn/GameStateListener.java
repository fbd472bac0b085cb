/*
 * Receives a DialogFactory.Result from a dialog callback and hands it unchanged to
 * GameActivity.handleResult on the activity given to the constructor.
 */
package com.syladex.fc.game.learn;

import app.dialog.gamesettings.DialogFactory;

public final class GameStateListener implements DialogFactory.ResultCallback {
    public final GameActivity activity;
    public GameStateListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(DialogFactory.Result state) {
        activity.handleResult(state);
    }
}

/*
 * Receives a DialogFactory.Result from a dialog callback and hands it unchanged to
 * CheckActivity.handleResult on the activity given to the constructor.
 */
package com.syladex.fc.game.check;

import app.dialog.gamesettings.DialogFactory;

public final class CheckStateListener implements DialogFactory.ResultCallback {
    public final CheckActivity activity;
    public CheckStateListener(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(DialogFactory.Result state) {
        activity.handleResult(state);
    }
}

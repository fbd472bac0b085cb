/*
 * Bridges DialogFactory's ResultCallback to PlayerActivity by handing each result object unchanged
 * to its handleResult method.
 */
package com.syladex.fc.game.player;

import app.dialog.gamesettings.DialogFactory;

public final class PlayerResultListener implements DialogFactory.ResultCallback {

    public final PlayerActivity activity;

    public PlayerResultListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(DialogFactory.Result result) {
        activity.handleResult(result);
    }

}

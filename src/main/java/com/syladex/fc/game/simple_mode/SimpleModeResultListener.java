/*
 * Bridges DialogFactory's ResultCallback to SimpleModeActivity by passing the activity and each
 * result to the static handleResult.
 */
package com.syladex.fc.game.simple_mode;

import app.dialog.gamesettings.DialogFactory;

public final class SimpleModeResultListener implements DialogFactory.ResultCallback {

    public final SimpleModeActivity activity;

    public SimpleModeResultListener(SimpleModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(DialogFactory.Result result) {
        SimpleModeActivity.handleResult(activity, result);
    }

}

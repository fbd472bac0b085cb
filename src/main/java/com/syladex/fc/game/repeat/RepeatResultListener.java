/*
 * Bridges DialogFactory's ResultCallback to RepeatActivity by handing each result object unchanged
 * to its handleResult method.
 */
package com.syladex.fc.game.repeat;

import app.dialog.gamesettings.DialogFactory;

public final class RepeatResultListener implements DialogFactory.ResultCallback {

    public final RepeatActivity activity;

    public RepeatResultListener(RepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(DialogFactory.Result result) {
        activity.handleResult(result);
    }

}

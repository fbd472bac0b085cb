/*
 * Implements DismissListener by passing its SimpleModeActivity to the static clearSpeechRateDialog
 * each time onDismiss fires.
 */
package com.syladex.fc.game.simple_mode;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class SimpleModeDismissListener implements DismissListener {

    public final SimpleModeActivity activity;

    public SimpleModeDismissListener(SimpleModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        SimpleModeActivity.clearSpeechRateDialog(activity);
    }

}

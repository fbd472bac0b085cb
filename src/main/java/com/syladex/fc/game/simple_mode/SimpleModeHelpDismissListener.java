/*
 * Implements DismissListener by passing its SimpleModeActivity to the static clearFontSizeDialog
 * each time onDismiss fires, separate from the speech-rate dismissal.
 */
package com.syladex.fc.game.simple_mode;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class SimpleModeHelpDismissListener implements DismissListener {

    public final SimpleModeActivity activity;

    public SimpleModeHelpDismissListener(SimpleModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        SimpleModeActivity.clearFontSizeDialog(activity);
    }

}

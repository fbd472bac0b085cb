/*
 * Passes each progress value reported by a FontSizePopup, unchanged, to CheckActivity.setFontSize
 * on the activity held since construction.
 */
package com.syladex.fc.game.check;

import com.syladex.fc.game.learn.listeners.FontSizePopup;

public final class CheckPageSelectListener implements FontSizePopup.ProgressListener {
    public final CheckActivity activity;
    public CheckPageSelectListener(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFontSizeChanged(final int progress) {
        activity.setFontSize(progress);
    }

}

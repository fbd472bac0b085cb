/*
 * Passes each font size reported by the FontSizePopup progress callback, unchanged, to
 * RepeatActivity.applyFontSize.
 */
package com.syladex.fc.game.repeat;

import com.syladex.fc.game.learn.listeners.FontSizePopup;

public final class RepeatPageListener implements FontSizePopup.ProgressListener {

    public final RepeatActivity activity;

    public RepeatPageListener(RepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFontSizeChanged(int i) {
        activity.applyFontSize(i);
    }

}

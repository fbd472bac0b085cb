/*
 * Passes each font size from the FontSizePopup progress callback, together with the held activity,
 * to the static SimpleModeActivity.handleFontSizeChanged.
 */
package com.syladex.fc.game.simple_mode;

import com.syladex.fc.game.learn.listeners.FontSizePopup;

public final class SimpleModePageListener implements FontSizePopup.ProgressListener {

    public final SimpleModeActivity activity;

    public SimpleModePageListener(SimpleModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFontSizeChanged(int i) {
        SimpleModeActivity.handleFontSizeChanged(activity, i);
    }

}

/*
 * Passes each progress value reported by a FontSizePopup, unchanged, to GameActivity.setFontSize
 * on the activity held since construction.
 */
package com.syladex.fc.game.learn;

import com.syladex.fc.game.learn.listeners.FontSizePopup;

public final class GamePageSelectListener implements FontSizePopup.ProgressListener {
    public final GameActivity activity;
    public GamePageSelectListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFontSizeChanged(final int progress) {
        activity.setFontSize(progress);
    }

}

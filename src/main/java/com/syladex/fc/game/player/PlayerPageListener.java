/*
 * Passes each font size reported by the FontSizePopup progress callback, unchanged, to
 * PlayerActivity.applyFontSize.
 */
package com.syladex.fc.game.player;

import com.syladex.fc.game.learn.listeners.FontSizePopup;

public final class PlayerPageListener implements FontSizePopup.ProgressListener {

    public final PlayerActivity activity;

    public PlayerPageListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFontSizeChanged(int i) {
        activity.applyFontSize(i);
    }

}

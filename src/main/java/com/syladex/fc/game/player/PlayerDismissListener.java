/*
 * Adapts the DismissListener callback to PlayerActivity by calling its onDismissed each time
 * onDismiss fires; the only state is the activity reference.
 */
package com.syladex.fc.game.player;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class PlayerDismissListener implements DismissListener {

    public final PlayerActivity activity;

    public PlayerDismissListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.onDismissed();
    }

}

/*
 * Routes a DismissListener callback to PlayerActivity.onHelpDismissed, so the activity receives
 * this dismissal separately from the one routed to onDismissed.
 */
package com.syladex.fc.game.player;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class PlayerHelpDismissListener implements DismissListener {

    public final PlayerActivity activity;

    public PlayerHelpDismissListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.onHelpDismissed();
    }

}

/*
 * Routes a dismiss event to GameActivity.handleResultDismiss, whereas GameDismissListener calls
 * handleDismiss on the same kind of host.
 */
package com.syladex.fc.game.learn;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class GameResultDismissListener implements DismissListener {
    public final GameActivity activity;

    public GameResultDismissListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.handleResultDismiss();
    }
}

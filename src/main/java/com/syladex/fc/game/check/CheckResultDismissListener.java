/*
 * Routes a dismiss event to CheckActivity.handleResultDismiss, whereas CheckDismissListener calls
 * handleDismiss on the same kind of host.
 */
package com.syladex.fc.game.check;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class CheckResultDismissListener implements DismissListener {
    public final CheckActivity activity;

    public CheckResultDismissListener(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.handleResultDismiss();
    }
}

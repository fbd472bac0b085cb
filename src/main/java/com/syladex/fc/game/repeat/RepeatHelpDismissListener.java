/*
 * Routes a DismissListener callback to RepeatActivity.onHelpDismissed, so the activity receives
 * this dismissal separately from the one routed to onDismissed.
 */
package com.syladex.fc.game.repeat;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class RepeatHelpDismissListener implements DismissListener {

    public final RepeatActivity activity;

    public RepeatHelpDismissListener(RepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.onHelpDismissed();
    }

}

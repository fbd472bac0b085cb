/*
 * Adapts the DismissListener callback to RepeatActivity by calling its onDismissed each time
 * onDismiss fires; the only state is the activity reference.
 */
package com.syladex.fc.game.repeat;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class RepeatDismissListener implements DismissListener {

    public final RepeatActivity activity;

    public RepeatDismissListener(RepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.onDismissed();
    }

}

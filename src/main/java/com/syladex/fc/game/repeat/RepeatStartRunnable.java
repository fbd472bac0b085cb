/*
 * Wraps RepeatActivity.startRepeating in a Runnable so it can be passed wherever a Runnable is
 * expected.
 */
package com.syladex.fc.game.repeat;

public final class RepeatStartRunnable implements Runnable {

    public final RepeatActivity activity;

    public RepeatStartRunnable(RepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startRepeating();
    }

}

/*
 * When run, passes its SimpleModeActivity to the static initPagerView, so pager setup can be
 * supplied as a Runnable.
 */
package com.syladex.fc.game.simple_mode;

public final class SimpleModeStartRunnable implements Runnable {

    public final SimpleModeActivity activity;

    public SimpleModeStartRunnable(SimpleModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SimpleModeActivity.initPagerView(activity);
    }

}

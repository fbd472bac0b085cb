/*
 * A Runnable that calls CheckActivity.refreshData when run, so the refresh can be handed around as
 * a task.
 */
package com.syladex.fc.game.check;

public final class CheckRefreshTask implements Runnable {
    public final CheckActivity activity;
    public CheckRefreshTask(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshData();
    }
}

/*
 * A Runnable that calls GameActivity.refreshData when run, so the refresh can be handed around as
 * a task.
 */
package com.syladex.fc.game.learn;

public final class GameRefreshTask implements Runnable {
    public final GameActivity activity;
    public GameRefreshTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshData();
    }
}

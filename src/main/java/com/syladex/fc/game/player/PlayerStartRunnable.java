/*
 * Wraps PlayerActivity.startPlaying in a Runnable so it can be passed wherever a Runnable is
 * expected.
 */
package com.syladex.fc.game.player;

public final class PlayerStartRunnable implements Runnable {

    public final PlayerActivity activity;

    public PlayerStartRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startPlaying();
    }

}

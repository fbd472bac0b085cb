/*
 * Runnable that calls onLayoutReady on the RecallItView it holds, each time it runs.
 */
package com.syladex.fc.game.learn.view;

public final class PresenterStartTask implements Runnable {
    public final RecallItView presenter;

    public PresenterStartTask(RecallItView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.onLayoutReady();
    }
}

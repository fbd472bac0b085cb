/*
 * Runnable that calls showBlur on the RecallItView it holds, each time it runs.
 */
package com.syladex.fc.game.learn.view;

public final class ViewRefreshTask implements Runnable {
    public final RecallItView presenter;

    public ViewRefreshTask(RecallItView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.showBlur();
    }
}

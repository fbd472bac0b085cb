/*
 * Runnable that calls pauseBlur on the RecallItView it holds, each time it runs.
 */
package com.syladex.fc.game.learn.view;

public final class PresenterAccessTask implements Runnable {
    public final RecallItView presenter;

    public PresenterAccessTask(RecallItView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.pauseBlur();
    }
}

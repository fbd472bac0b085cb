package com.syladex.fc.game.learn.presenter;

/**
 * Runnable wrapper that calls restartGame on the given presenter.
 */
public final class RefreshTask implements Runnable {
    public final GameBasePresenter presenter;

    public RefreshTask(GameBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.restartGame();
    }
}

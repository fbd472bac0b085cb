/*
 * Runnable holding two GameBasePresenters; running it calls scheduleNextStep on the first and
 * passes the second as the argument.
 */
package com.syladex.fc.game.learn.presenter;

public final class ReplaceTask implements Runnable {
    public final GameBasePresenter presenter;
    public final GameBasePresenter other;

    public ReplaceTask(GameBasePresenter presenter, GameBasePresenter other) {
        this.presenter = presenter;
        this.other = other;
    }

    @Override
    public final void run() {
        presenter.scheduleNextStep(other);
    }
}

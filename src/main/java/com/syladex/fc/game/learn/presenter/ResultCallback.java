/*
 * BooleanCallback adapter that forwards each onResult value to handleStop on the GameBasePresenter
 * given at construction.
 */
package com.syladex.fc.game.learn.presenter;

public final class ResultCallback implements app.setup.contract.BooleanCallback {
    public final GameBasePresenter presenter;

    public ResultCallback(GameBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(boolean gameAlive) {
        presenter.handleStop(gameAlive);
    }
}

/*
 * BooleanCallback adapter that pairs a GameBasePresenter with a fixed WordStatistic.GameMode, so
 * each result calls finishRound with that mode and the received flag.
 */
package com.syladex.fc.game.learn.presenter;

public final class StatisticCallback implements app.setup.contract.BooleanCallback {
    public final GameBasePresenter presenter;
    public final com.syladex.fc.statistic.model.WordStatistic.GameMode statisticKey;

    public StatisticCallback(GameBasePresenter presenter, com.syladex.fc.statistic.model.WordStatistic.GameMode statisticKey) {
        this.presenter = presenter;
        this.statisticKey = statisticKey;
    }

    /**
     * statisticKey cannot change after construction, so each distinct mode needs its own instance.
     */
    @Override
    public final void onResult(boolean hasResult) {
        presenter.finishRound(statisticKey, hasResult);
    }
}

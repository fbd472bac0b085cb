/*
 * Relays a LearnGameManager game change, which carries the new ExerciseType, to
 * GameActivity.handleGameChanged on the activity passed in at construction, keeping no state of
 * its own.
 */
package com.syladex.fc.game.learn;

import com.syladex.fc.game.learn.presenter.LearnGameManager;
import com.syladex.fc.statistic.model.ExerciseType;

public final class GameStatisticListener implements LearnGameManager.GameChangeListener {
    public final GameActivity activity;
    public GameStatisticListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGameChanged(ExerciseType type) {
        activity.handleGameChanged(type);
    }
}

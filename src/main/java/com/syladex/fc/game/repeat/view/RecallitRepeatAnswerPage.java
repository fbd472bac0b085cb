/*
 * TypeItView page for repeat sessions. shouldShowForgetWordButton always returns true, and
 * createMode returns LearningMode.REPEAT for every instance.
 */
package com.syladex.fc.game.repeat.view;

import app.learning.config.LearningMode;

import com.syladex.fc.game.learn.view.TypeItView;

public class RecallitRepeatAnswerPage extends TypeItView {

    public RecallitRepeatAnswerPage(int layoutResourceId) {
        super(layoutResourceId);
    }

    @Override
    protected Boolean shouldShowForgetWordButton() {
        return true;
    }

    @Override
    protected LearningMode createMode() {
        return LearningMode.REPEAT;
    }
}

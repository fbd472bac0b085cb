/*
 * TypeItView page for simple flashcard sessions. shouldShowForgetWordButton always returns true,
 * and createMode returns LearningMode.SIMPLE_FLASHCARDS for every instance.
 */
package com.syladex.fc.game.simple_mode.view;

import app.learning.config.LearningMode;

import com.syladex.fc.game.learn.view.TypeItView;

public class RecallitSimpleModeAnswerPage extends TypeItView {

    public RecallitSimpleModeAnswerPage(int layoutResourceId) {
        super(layoutResourceId);
    }

    @Override
    protected Boolean shouldShowForgetWordButton() {
        return true;
    }

    @Override
    protected LearningMode createMode() {
        return LearningMode.SIMPLE_FLASHCARDS;
    }
}

/*
 * RecallItView page for simple flashcard sessions. It always requests the forget-word button,
 * reports LearningMode.SIMPLE_FLASHCARDS, and replaces the recalled-state buttons with its own
 * set.
 */
package com.syladex.fc.game.simple_mode.view;

import android.view.View;

import app.learning.config.LearningMode;
import app.flash.interlan.R;

import com.syladex.fc.game.learn.view.LearnBaseView;
import com.syladex.fc.game.learn.view.RecallItView;

public class RecallitSimpleModePage extends RecallItView {

    public RecallitSimpleModePage(int layoutResourceId) {
        super(layoutResourceId);
    }

    @Override
    protected Boolean shouldShowForgetWordButton() {
        return true;
    }

    @Override
    protected void showRecalledButtons() {
        // Hides the recalled group and shows the waited group using postVisibilityToFirst, then
        // makes both answer buttons visible with postVisibility.
        LearnBaseView.postVisibilityToFirst(recalledGroup, View.GONE);
        LearnBaseView.postVisibilityToFirst(waitedGroup, View.VISIBLE);
        LearnBaseView.postVisibility(recalledButton, View.VISIBLE);
        LearnBaseView.postVisibility(forgotButton, View.VISIBLE);
        // The recalled label uses the shared recallit string; the forgot label uses the string
        // that the repeat page also uses.
        LearnBaseView.postButtonText(recalledButton, resources.getString(R.string.game_recallit_recalled));
        LearnBaseView.postButtonText(forgotButton, resources.getString(R.string.repeat_recallit_simple_mode_forgot));
    }

    @Override
    protected LearningMode createMode() {
        return LearningMode.SIMPLE_FLASHCARDS;
    }

}

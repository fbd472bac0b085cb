/*
 * Contract for the view a learning presenter drives, covering word display and swapping, answer
 * reveal, word-list updates, progress display, and queries for its title, mode, per-exercise
 * visualization map and host Activity.
 */
package com.syladex.fc.game.learn.callback;

import android.app.Activity;

import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.statistic.model.ExerciseType;

import app.model.Card;
import app.learning.config.LearningMode;

import java.util.List;
import java.util.Map;

public interface LearnView {
    void showNextWord();
    void swapWords(Card word1, Card word2);
    void showAnswer();

    void updateWordLists(List<Card> selectedWords, List<Card> processedWords);
    void destroy();

    void deactivate();
    void showProgress();
    void hideProgress();
    /**
     * setCallback takes an enable flag alongside the BooleanCallback, while addCallback and
     * removeCallback register or unregister one.
     */
    void setCallback(app.setup.contract.BooleanCallback callback, boolean enable);
    void addCallback(app.setup.contract.BooleanCallback callback);
    void removeCallback(app.setup.contract.BooleanCallback callback);

    String getTitle();
    LearningMode getStatisticProvider();

    int getProgressPercent();

    Map<ExerciseType, VisualizationType> getWordStatistics();

    Activity getHostActivity();
}

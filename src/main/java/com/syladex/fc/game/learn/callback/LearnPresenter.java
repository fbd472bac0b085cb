/*
 * Contract for a learning-session presenter, covering session control, view attachment, word
 * loading, per-word events, answer checking and statistics. Only the signatures are fixed here,
 * and any required call order comes from the implementations.
 */
package com.syladex.fc.game.learn.callback;

import com.syladex.fc.exception.FlashCardsException;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;
import com.syladex.fc.statistic.model.DayStatistics;

import app.model.Card;
import app.model.Description;
import app.model.Lesson;
import app.filter.Item;
import app.tts.TtsManager;

import java.util.List;

public interface LearnPresenter {
    void startLearning();
    void showNextWord();
    void finishLearning();
    void onViewPaused();
    int getRecordIndex();
    boolean isLearningFinished();

    List<Lesson> getCheckedWords();
    Lesson getCurrentWord();

    /**
     * This getter and setter pair reads and writes a GameVisualizationSettings value.
     */
    GameVisualizationSettings getCallback();
    void setCallback(GameVisualizationSettings settings);

    LearnView getView();
    void attachView(LearnView view);

    /**
     * Loading can fail with the checked FlashCardsException, which each caller must catch or
     * declare.
     */
    void loadWords() throws FlashCardsException;
    void restartLearning();
    void setResultListener(LearnStateListener resultListener);

    void onWordSelected(Card word);
    void onWordFlagged(Card word);
    void onWordUpdated(Card word);
    void onWordAnswered(Card word);
    void onWordRemoved(Card word);

    /**
     * Both checks return a boolean, byTimeOut lets callers flag a timeout-driven check, and the
     * second form also passes an untyped extra object.
     */
    boolean checkAnswer(Lesson recordInfo, boolean byTimeOut);
    boolean checkAnswerWithExtra(Lesson recordInfo, boolean byTimeOut, Object extra);
    void onWordChecked(Lesson recordInfo);
    void onAuxEvent(TtsManager ttsManager, String message);

    Item getSessionStatistics();
    void saveStatistics(Description description, DayStatistics persistedDayStatistics);

    void applyStatistics(TtsManager ttsManager, Item counter);
    com.syladex.fc.statistic.model.ExerciseType getStatisticKey();
    Item getStatisticsCounter();

    void showResult();
}

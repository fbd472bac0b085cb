/*
 * Runs the review exercise. prepareRound puts every current word into one round, second words
 * against first words, and onWordChecked handles each record the user reviews. The first time a
 * record is checked in a round, it is excluded for this exercise, its state is closed and
 * listeners are told. If checkAnswer returns false, the record's second word is also reported as
 * selected. A null record ends learning through runWhenReady.
 */
package com.syladex.fc.game.learn.presenter;

import app.learn.round.LearnRound;
import app.model.Card;
import app.model.Lesson;

import com.syladex.fc.statistic.model.ExerciseType;

import java.util.HashSet;
import java.util.Set;

public class LearnPresenter extends LearnRound{

    protected final ExerciseType gameType = ExerciseType.LEARN_IT;
    /**
     * Records already handled in this round; cleared by prepareRound so each record is excluded
     * and announced once per round.
     */
    protected final Set<Lesson> shownRecords = new HashSet<Lesson>();
    protected Lesson currentRecord = null;

    @Override
    public void onRoundReady() {
        view.updateWordLists(roundWords, roundTranslates);
    }

    @Override
    public Lesson getCurrentWord() {
        return currentRecord;
    }

    @Override
    public void onWordAnswered(Card card) {
        // do nothing
    }

    @Override
    public void onWordSelected(Card card) {
        // do nothing
    }

    @Override
    public void onWordChecked(Lesson record) {
        this.currentRecord = record;
        // recordId follows the checked record's position instead of advancing on its own.
        recordId = indexOfRecord(record);

        if (record == null) {
            runWhenReady(); // No more words
            return;
        }

        if (!shownRecords.contains(record)) {
            shownRecords.add(record);
            record.getState().setExcluded(true, getStatisticKey());
            // Stored as markRecordLearned does: update() would reset the word to NONE, and the
            // round would never get past this game.
            record.getState().close();

            notifyRecordState(record);

            // display details about record
            notifyAnswerShown(record);
        }

        // checkAnswer runs on every check, including repeats of a record already shown.
        if (!checkAnswer(record, true)) {
            notifyWordSelected(getSecondWordOf(record), true);
        }
    }    

    @Override
    public void onWordRemoved(Card card) {
        // do nothing
    }

    @Override
    public void onWordUpdated(Card card) {
        // do nothing
    }

    @Override
    public void onWordFlagged(Card card) {
        // do nothing
    }

    @Override
    public ExerciseType getStatisticKey() {
        return gameType;
    }    

    @Override
    protected void prepareRound() {
        clearRoundWords();        

        // Cleared so that a new round announces each record again.
        shownRecords.clear();
        for (Lesson record: getCurrentWords()) {                        
            // add word
            roundWords.add(getSecondWordOf(record));
            // Word and translation sides are the reverse of the other presenters: second words go
            // to roundWords, first words to roundTranslates.
            roundTranslates.add(getFirstWordOf(record));
            selectedRecords.add(record);
        }
        
        logRoundState(getClass().getSimpleName());
    }    
}

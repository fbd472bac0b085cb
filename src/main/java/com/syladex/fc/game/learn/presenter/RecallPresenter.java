/*
 * Runs a recall exercise one card per round. prepareRound shows the record at recordId, or, once
 * past the list, a record polled from the CardQueue of forgotten cards. onWordUpdated treats a
 * non-null card as remembered and null as forgotten, stores the result and requeues forgotten
 * records. It then ends when recordId has passed the words and the queue is empty, or prepares the
 * next round. prepareWordSet empties the queue before the base reload, so retries do not carry
 * over to a new word set.
 */
package com.syladex.fc.game.learn.presenter;

import app.learn.round.LearnRound;
import app.model.Card;
import app.model.Lesson;

import com.syladex.fc.exception.FlashCardsException;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.List;

public class RecallPresenter extends LearnRound {

    private final ExerciseType gameType = ExerciseType.CHECK_IT;
    /**
     * Holds records the user did not remember, to show again after the main list.
     */
    protected CardQueue selector = null;
    
    public RecallPresenter() {
        super();
        selector = new CardQueue(true);
    }

    @Override
    public void onRoundReady() {
        view.updateWordLists(roundWords, roundTranslates);
    }

    @Override
    public void onWordAnswered(Card card) {
        // ignore callback
    }

    @Override
    public void onWordSelected(Card card) {
        // ignore callback
    }

    /**
     * This event is raised if user is selected new translate variant for flashCards
     *
     * @param card word typed
     *             or null string if "Don't remember" is called
     * 
     */
    @Override
    public void onWordUpdated(Card card) {
        List<Lesson> records = this.selectedRecords;
        // Each round holds one record, so index 0 is the card just answered.
        Lesson record = records.get(0);

        boolean knowIt = (card != null);
        markRecordLearned(record, knowIt);

        if (!knowIt) {
            // The record goes back into the queue, so it reappears once recordId is past the list.
            selector.enqueue(record);
        }

        // display details about record
        notifyAnswerShown(record);

        // Both conditions are needed: a forgotten last word still leaves the queue non-empty and
        // triggers another round.
        if (recordId >= getWordCount() && selector.isEmpty()) {
            runWhenReady(); // No more words
        }
        else {
            prepareRound();
            scheduleNextRound();
        }
    }

    @Override
    public void onWordRemoved(Card card) {
        // ignore callback
    }    

    @Override
    public void onWordFlagged(Card card) {
        // ignore callback
    }

    @Override
    public void onWordChecked(Lesson record) {
        // ignore callback
    }

    @Override
    public ExerciseType getStatisticKey() {
        return gameType;
    } 

    @Override
    protected void prepareWordSet() throws FlashCardsException {
        // Cleared first so the new word set starts without retries from the previous one.
        selector.clear();
        super.prepareWordSet();
    }

    @Override
    protected void prepareRound() {
        clearRoundWords();

        if (getWordCount() > 0) {
            Lesson record = getRecordAt(recordId);

            // get a new record from queue
            if (record == null) {
                record = selector.pollNext();

                // Keeps recordId steady while draining the queue: at 5 past the end it drops to 4,
                // and the increment below brings it back to 5.
                if (recordId > 0) {
                    recordId--;
                }            
            }

            // Called even when both sources are empty, with a null record.
            notifyAnswerChecked(record);

            if (record != null) {
                // add word
                roundWords.add(getFirstWordOf(record));
                roundTranslates.add(getSecondWordOf(record));
                selectedRecords.add(record);                
                recordId++;
            }
        }
    }
}

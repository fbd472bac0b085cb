/*
 * Runs a pick-the-translation exercise, one card per round. prepareRound takes the record at
 * recordId, or one polled from the CardQueue once that position yields null. It shows that
 * record's first word beside a list of randomly indexed second words, and makes sure the correct
 * one is in the list. onWordUpdated receives the user's pick, compares it with the record's second
 * word and stores the outcome. It then refreshes on a correct pick, or marks the wrong one and
 * runs an AnswerTask on the UI thread. onDelayedStep keeps preparing rounds until recordId reaches
 * getWordCount.
 */
package com.syladex.fc.game.learn.presenter;

import android.os.Handler;
import android.os.Looper;

import app.dialogs.RandomUtils;
import app.learn.round.LearnRound;
import app.model.Card;
import app.model.Lesson;
import app.filter.Item;
import app.tts.TtsManager;

import com.syladex.fc.game.learn.view.GuessItGameView;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.HashSet;
import java.util.List;

public class GuessPresenter extends LearnRound {

    /**
     * getStatisticKey returns this value, so results from this presenter are filed under
     * SELECT_IT, the same type LearnGameManager.GameType pairs with GuessPresenter.
     */
    private final ExerciseType gameType = ExerciseType.SELECT_IT;
    /**
     * Polled in prepareRound only when getRecordAt(recordId) returns null; this class never
     * enqueues into it itself.
     */
    protected CardQueue selector = null;
    
    public GuessPresenter() {
        super();
        
        selector = new CardQueue(true);
    }

    /**
     * The number of candidates is getMinWords capped at getWordCount. With 10 words and a minimum
     * of 4 it asks for 4 indices out of 0..10; with 3 words it asks for 3.
     */
    private List<Integer> pickRandomIndices() {
        int count = getMinWords();
        HashSet<Integer> ids = new HashSet<Integer>(1);

        return pickRandomIndices(Math.min(getWordCount(), count), 0, getWordCount(), ids);
    }

    @Override
    public void onRoundReady() {
        view.updateWordLists(roundWords, roundTranslates);
    }

    protected void onCorrectAnswer(Card card) {
        getSelectView().markAnswer(card, true);
    }

    public GuessItGameView getSelectView() {
        return (GuessItGameView) view;
    }

    /**
     * Disabling every button stops a second pick until the AnswerTask posted to the host
     * activity's UI thread has run.
     */
    protected void onWrongAnswer(final Card card) {
        getSelectView().markAnswer(card, false);
        getSelectView().disableAllButtons();

        getView().getHostActivity().runOnUiThread(new AnswerTask(this, card));
    }

    /**
     * This event is raised whether user is selected new translate variant for flashCards
     *
     * @param card word selected
     * 
     */
    @Override
    public void onWordUpdated(Card card) {
        // prepareRound adds at most one record per round, so index 0 is the round's record; this
        // expects a round to have been prepared first.
        Lesson record = selectedRecords.get(0);
        Card guess = getSecondWordOf(record);
        boolean correct = guess.equals(card);
        
        // The outcome is stored before the view changes, for correct and wrong picks alike.
        markRecordLearned(record, correct);

        if (correct) {
            onCorrectAnswer(card);
            // checkAnswer's result becomes the force flag of requestRefresh, whose override below
            // disables the buttons first.
            requestRefresh(checkAnswer(record, true));
        } else {
            onWrongAnswer(card);
        }

        // display details about record
        notifyAnswerShown(record);
    }

    @Override
    public void onWordSelected(Card card) {
        // do nothing
    }

    @Override
    public void onWordChecked(Lesson record) {
        // do nothing
    }

    @Override
    protected void prepareRound() {
        clearRoundWords();

        // With no words the round stays empty and nothing is notified.
        if (getWordCount() > 0) {
            // extract a random roundTranslates
            List<Integer> ids = pickRandomIndices();

            // try take a word record to learn
            Lesson record = getRecordAt(recordId);

            // get a new record from queue
            if (record == null) {
                record = selector.pollNext();

                // Stepping back keeps the position steady: with recordId 5 past the end, it drops
                // to 4 and the increment below restores 5, so later rounds keep drawing from the
                // queue.
                if (recordId > 0) {
                    recordId--;
                }
            }

            // Listeners are notified even when neither source gave a record, in which case null is
            // passed.
            notifyAnswerChecked(record);

            if (record != null) {
                // add word records to collection
                selectedRecords.add(record);

                // extract right translate
                Card guess = getSecondWordOf(record);

                // add word for exercise
                roundWords.add(getFirstWordOf(record));

                // add all translates
                boolean inList = false;

                // inList latches to true once any candidate equals the correct second word; later
                // candidates are still added.
                for (Integer id: ids) {
                    Card word = getSecondWordAt(id);
                    roundTranslates.add(word);

                    if (!inList) {
                        inList = word.equals(guess);
                    }
                }

                // Checks whether guess is in list. If not - replace a random translate with it
                if (!inList) {
                    // generate a random index
                    int index = RandomUtils.nextRandomInt(0, roundTranslates.size());
                    // When the correct word was not drawn, it overwrites the candidate at a random
                    // index, so the list length stays the same.
                    roundTranslates.set(index, getSecondWordOf(record));
                }

                recordId++;
            }
        }
    }

    @Override
    protected void onDelayedStep() {
        // Once recordId reaches the word count, runWhenReady is called instead of another round.
        if (recordId < getWordCount()) {
            prepareRound();
            scheduleNextRound();
        } else {
            runWhenReady();
        }
    }

    @Override
    public void restartLearning() {
        postToUi();
    }

    public void showResultDelayed(final Card card) {
        scheduleResultUpdate(card);
    }

    /**
     * After 700 ms on the main looper, the card's button is reset and all button animations stop;
     * showResultDelayed is the public entry.
     */
    private void scheduleResultUpdate(final Card card) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSelectView().resetButtonState(card);
                getSelectView().stopButtonsAnimation();
            }
        }, 700);
    }

    @Override
    public void onWordRemoved(Card card) {
        // do nothing
    }

    @Override
    public void onWordFlagged(final Card card) {
        // do nothing
    }

    @Override
    public void onWordAnswered(Card card) {
        // do nothing
    }


    @Override
    protected void requestRefresh(boolean force) {
        // Buttons are disabled before the base refresh so no pick arrives while it is pending.
        getSelectView().disableAllButtons();

        super.requestRefresh(force);
    }

    @Override
    public ExerciseType getStatisticKey() {
        return gameType;
    }    
    
    @Override
    public void onAuxEvent(TtsManager source, String message) {
        // Both speech callbacks only give a pending refresh the chance to run.
        refreshIfPending();
    }

    @Override
    public void applyStatistics(TtsManager tts, Item language) {
        refreshIfPending();
    }
}

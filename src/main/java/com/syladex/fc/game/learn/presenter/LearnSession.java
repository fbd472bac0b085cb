/*
 * Runs a type-the-answer learning round on top of LearnRound, showing one card at a time and
 * checking typed text against its translation. Cards come from the base list by recordId. Wrongly
 * answered or postponed cards go to waitQueue and are served once the list is used up. The state
 * field decides what handleInput does with the next input. onWordSelected closes a card's
 * statistics and moves on through onDelayedStep, which calls runWhenReady only when both the list
 * and the queue are exhausted.
 */
package com.syladex.fc.game.learn.presenter;

import com.syladex.fc.exception.FlashCardsException;
import com.syladex.fc.game.learn.view.TypeItView;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.WordStatistic;

import app.filter.Item;
import app.learn.round.LearnRound;
import app.model.Card;
import app.model.Lesson;
import app.tts.TtsManager;
import app.util.CommonUtils;
import shared.core.main.game.state.AnswerState;

public class LearnSession extends LearnRound {
    protected final ExerciseType statisticType = ExerciseType.TYPE_IT;
    /**
     * Holds cards to retry; it is emptied every time prepareWordSet runs, so cards from an earlier
     * word set are not served again.
     */
    protected CardQueue waitQueue = null;
    /**
     * Set only by postponeCard and consumed by the next prepareRound.
     */
    protected Lesson pendingCard = null;
    protected AnswerState state = AnswerState.waited;

    public LearnSession() {
        waitQueue = new CardQueue(true);
    }

    /**
     * Assigning the field alone would not tell the view, so the change is also pushed to it.
     */
    private void setState(AnswerState state) {
        this.state = state;
        getLearnView().updateState(state);
    }

    /**
     * Returns a view of this presenter.
     *
     * @return the presenter view.
     */
    public TypeItView getLearnView() {
        return (TypeItView)view;
    }

    @Override
    protected void onDelayedStep() {
        // Example: with 10 words, recordId 10 and an empty queue, runWhenReady runs; any queued
        // card keeps the round going through refreshCards.
        if (recordId >= getWordCount() && waitQueue.isEmpty()) {
            runWhenReady();
        } else {
            refreshCards();
        }
    }

    @Override
    protected void prepareWordSet() throws FlashCardsException {
        waitQueue.clear();
        super.prepareWordSet();
    }

    @Override
    public void onRoundReady() {
        // Set directly, so the view is not told about this state here; it only receives the new
        // word lists.
        state = AnswerState.waited;
        view.updateWordLists(roundWords, roundTranslates);
    }

    @Override
    protected void prepareRound() {
        clearRoundWords();
        if (getWordCount() > 0) {
            Lesson record = null;

            // The postponed card comes first; recordId is stepped back because the increment below
            // counts this card too, so the next list card is not skipped.
            if (pendingCard != null) {
                record = pendingCard;
                pendingCard = null;
                if (recordId > 0) {
                    recordId--;
                }
            }
            if (record == null) {
                record = getRecordAt(recordId);
            }

            // Fall back to cards that were answered wrongly earlier
            if (record == null) {
                record = waitQueue.pollNext();
                // Stepping back lets the increment below leave recordId unchanged, so it stays at
                // the list end while queued cards are served; the guard keeps it from going
                // negative.
                if (record != null && recordId > 0) {
                    recordId--;
                }
            }
            // This is reached even when record is null, that is when both the list and the queue
            // are empty.
            notifyAnswerChecked(record);
            if (record != null) {
                roundWords.add(getFirstWordOf(record));
                roundTranslates.add(getSecondWordOf(record));
                selectedRecords.add(record);
                recordId++;
            }
        }
    }

    /**
     * Checks the answer to the current question.
     *
     * @param userAnswer the answer to check.
     */
    public void checkAnswer(String userAnswer) {
        // The card under test is the first selected record, the one prepareRound added.
        Lesson lastRecord = selectedRecords.get(0);
        boolean isWordTranslated = matchesAnswer(userAnswer);
        TypeItView view = (TypeItView) this.view;

        markRecordLearned(lastRecord, isWordTranslated);
        if (isWordTranslated) {
            notifyAnswerShown(lastRecord);
            requestRefresh(checkAnswer(lastRecord, true));
        } else {
            // The card is queued for a retry after the list ends, and the view animates before
            // navigating.
            waitQueue.enqueue(lastRecord);
            view.animateAndNavigate(userAnswer);
        }
    }

    protected boolean matchesAnswer(String userAnswer) {
        if (CommonUtils.instance.isNotEmpty(userAnswer)) {
            // Only the first text of the first round translation counts, and the input is trimmed;
            // null or empty input is never a match.
            return checkAnswer(roundTranslates.get(0).getFirstText(), userAnswer.trim());
        }
        return false;
    }

    @Override
    public void onWordSelected(Card item) {
        Lesson lastRecord = selectedRecords.get(0);
        WordStatistic wordState = lastRecord.getState();

        wordState.setRepeatable(false);
        wordState.update();
        wordState.addItem(lastRecord.getStore().getStatisticFactory().peekFirst());
        wordState.close();

        // A card that has now been answered leaves the retry queue so it is not served again.
        if (waitQueue.contains(lastRecord)) {
            waitQueue.remove(lastRecord);
        }
        onDelayedStep();
    }

    /**
     * Finishes surrender.
     */
    public void finishSurrender() {
        // Acts only while still in surrender, so a state change made in the meantime suppresses
        // the hint.
        if (state.equals(AnswerState.surrender)) {
            getLearnView().updateState(state);
            getLearnView().showKeyboardHint();
        }
    }

    /**
     * Handles the user's input.
     *
     * @param input the entered text.
     */
    public void handleInput(String input) {
        // In waited, non-empty input is checked and empty input ignored; in wrong_answer, any
        // input shows the word again and returns to waited; in surrender, any input postpones the
        // card.
        switch (state) {
            case waited:
                if (!input.isEmpty()) {
                    checkAnswer(input);
                }
                break;
            case wrong_answer:
                getLearnView().showWord(roundWords.get(0));
                getLearnView().showWordNoImage(null);
                setState(AnswerState.waited);
                break;
            case surrender:
                postponeCard();
                break;
            default:
        }
    }

    /**
     * Processes a wrong answer to a question.
     *
     * @param userAnswer the answer to process.
     */
    public void onWrongAnswer(String userAnswer) {
        state = AnswerState.wrong_answer;
        getLearnView().showResult(roundTranslates.get(0), userAnswer);
        getLearnView().updateState(state);
        checkAnswer(selectedRecords.get(0), true);
    }

    /**
     * Processes surrender for a question.
     */
    public void onSurrender() {
        state = AnswerState.surrender;
        getLearnView().showWordNoImage(roundTranslates.get(0));
        getLearnView().updateState(state);
        checkAnswer(selectedRecords.get(0), true);
    }

    protected void refreshCards() {
        prepareRound();
        scheduleNextRound();
    }

    /**
     * Postpones word studying.
     */
    public void postponeCard() {
        Lesson record = selectedRecords.get(0);

        // The card counts as not learned, is queued for a later retry and also becomes
        // pendingCard, so the refreshCards call below serves it again at once.
        markRecordLearned(record, false);
        pendingCard = record;
        waitQueue.enqueue(record);
        notifyAnswerShown(record);
        refreshCards();
    }

    @Override
    public void onAuxEvent(TtsManager source, String event) {
        // Events cause a refresh only while input is awaited, so a shown result or surrender stays
        // until handleInput moves on.
        if (state.equals(AnswerState.waited)) {
            refreshIfPending();
        }
    }

    @Override
    public void restartLearning() {
        if (state.equals(AnswerState.waited)) {
            postToUi();
        }
    }

    @Override
    public ExerciseType getStatisticKey() {
        return statisticType;
    }

    @Override
    public void applyStatistics(TtsManager source, Item fact) {
        // This follows the same rule as onAuxEvent: refresh only while waiting for input.
        if (state.equals(AnswerState.waited)) {
            refreshIfPending();
        }
    }

    /**
     * The exercise ignores these word callbacks; only onWordSelected advances it.
     */
    @Override
    public void onWordChecked(Lesson record) {}

    @Override
    public void onWordFlagged(Card item) {}

    @Override
    public void onWordAnswered(Card item) {}

    @Override
    public void onWordUpdated(Card item) {}

    @Override
    public void onWordRemoved(Card item) {}
}

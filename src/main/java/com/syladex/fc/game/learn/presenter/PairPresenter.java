/*
 * Runs the pairing exercise: prepareRound lays out up to getMinWords records starting at recordId
 * as two columns, shuffled or mirrored, and the user pairs one card from each. onWordRemoved and
 * onWordUpdated fill the two selections, and checkPair compares their parent records' ids. A match
 * hides the words and refreshes; a mismatch shows the wrong pair. onDelayedStep stores the matched
 * record, swaps the pair in the view, and once every selected record is matched starts the next
 * round or finishes. Selection callbacks are ignored while refreshPending is set.
 */
package com.syladex.fc.game.learn.presenter;

import android.os.Handler;
import android.os.Looper;

import app.backup2.AppSettings;
import app.filter.Item;
import app.learn.round.LearnRound;
import app.learning.config.LearningMode;
import app.model.Card;
import app.model.Lesson;
import app.tts.TtsManager;
import app.util.Logger2;

import com.syladex.fc.game.learn.callback.LearnStateListener;
import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.game.learn.view.PairItFragment;
import com.syladex.fc.statistic.model.ExerciseType;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PairPresenter extends LearnRound {

    protected final ExerciseType gameType = ExerciseType.PAIR_IT;

    /**
     * Card chosen on the word side, set by onWordRemoved and cleared by onWordFlagged.
     */
    protected Card firstSelected = null;
    /**
     * Card chosen on the translation side, set by onWordUpdated and cleared by onWordAnswered.
     */
    protected Card secondSelected = null;
    /**
     * Records paired correctly in the current round; when its size reaches selectedRecords the
     * round is complete.
     */
    protected final Set<Lesson> matchedRecords = new HashSet<Lesson>();

    /**
     * After 700 ms on the main looper both selections are dropped and the fragment releases its
     * words and translations and finishes its groups.
     */
    private void resetSelectionDelayed(final PairItFragment view) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                secondSelected = null;
                firstSelected = null;
                view.releaseWords();
                view.releaseTranslations();
                view.finishAllGroups();
            }
        }, 700);
    }

    /**
     * A missing PAIR_IT entry counts as not image mode.
     */
    private boolean isImageMode() {
        Map<ExerciseType, VisualizationType> modes = getView().getWordStatistics();

        return modes.containsKey(ExerciseType.PAIR_IT) && modes.get(ExerciseType.PAIR_IT).equals(VisualizationType.IMAGE);
    }

    private void finishRound() {
        runWhenReady();
    }

    private void nextRoundStep() {
        prepareRound();
        scheduleNextRound();
    }

    @Override
    public void onRoundReady() {
        view.updateWordLists(roundWords, roundTranslates);
    }

    protected void checkPair() {
        if (firstSelected != null && secondSelected != null) {
            Lesson firstRecord = (Lesson) firstSelected.getParent();
            Lesson secondRecord = (Lesson) secondSelected.getParent();

            // The two cards form a pair only when both belong to the same record id.
            boolean equal = firstRecord.getId() == secondRecord.getId();

            // The result is stored against the first card's record only.
            markRecordLearned(firstRecord, equal);

            if (equal) {
                updateView();
                requestRefresh(checkAnswer(firstRecord, true));
            } else {
                showWrongPair();
            }

            // Goes to the override below, which adds the progress numbers to the bundle.
            notifyAnswerChecked(firstRecord);

            // display details about record
            notifyAnswerShown(firstRecord);
        }
    }

    @Override
    public void onWordChecked(Lesson record) {
        // do nothing
    }

    protected void updateView() {
        PairItFragment fragment = (PairItFragment) view;
        fragment.hideTranslations();
        fragment.hideWords();        
    }

    @Override
    public void onWordSelected(final Card card) {
        // do nothing
    }

    protected Item getCurrentLanguage() {
        return AppSettings.getInstance().getLanguage();
    }

    public PairItFragment getSelectionView() {
        return (PairItFragment) view;
    }

    protected void showWrongPair() {
        final PairItFragment fragment = getSelectionView();
        fragment.showTranslations();
        fragment.showWords();
        fragment.clearAllGroups();
        // The wrong pair is shown and groups cleared at once, and a ViewTask then runs on the host
        // activity's UI thread.
        getView().getHostActivity().runOnUiThread(new ViewTask(this, fragment));
    }

    /**
     * Returns null when the card has no language, or no app (native) language is stored yet (the
     * intro left before its end). Otherwise true means the language matches the app language in
     * the forward direction, and the reverse when the direction is not forward.
     */
    public Boolean isValidPair(final Card card) {

        Item language = card.getLangType();

        Boolean result = null;

        LearningMode mode = view.getStatisticProvider();

        if (language != null && getCurrentLanguage() != null) {

            // When getPairItImageSide is true, a card whose language id equals the app language's
            // id gives true. When it is false, the same card gives false.
            result = callback.getPairItImageSide(mode) ? language.getId() == getCurrentLanguage().getId()
                    : language.getId() != getCurrentLanguage().getId();
        }


        return result;
    }

    public void clearSelectionDelayed(final PairItFragment fragment) {
        resetSelectionDelayed(fragment);
    }

    @Override
    public void onWordRemoved(Card card) {
        // The check runs on each selection, so it compares a pair once both sides hold a card.
        if (!refreshPending) {
            // Base card
            firstSelected = card;
            checkPair();
        }
    }

    @Override
    public void onWordUpdated(Card card) {
        if (!refreshPending) {
            // Associated card
            secondSelected = card;
            checkPair();
        }
    }

    @Override
    public void onWordFlagged(Card card) {
        // Deselecting clears only the stored card; no check follows.
        if (!refreshPending) {
            // Base card
            firstSelected = null;
        }
    }

    @Override
    public void onWordAnswered(Card card) {
        if (!refreshPending) {
            // Associated card
            secondSelected = null;
        }
    }

    @Override
    public void finishLearning() {
        // Only once recordId has reached the word count; onDelayedStep reads firstSelected, so a
        // pair must still be selected.
        if (recordId >= getWordCount()) {
            onDelayedStep();
        }
    }

    @Override
    public void restartLearning() {
        postToUi();
    }

    @Override
    protected void onDelayedStep() {
        // highlight group as passed
        getSelectionView().finishAllGroups();

        // firstSelected must be non-null here; its parent record counts as matched.
        matchedRecords.add( (Lesson) firstSelected.getParent() );

        // exchange the two selected words
        view.swapWords(firstSelected, secondSelected);

        // clear all selected buttons
        firstSelected   = secondSelected = null;

        // With 4 records in the round, the round ends on the fourth match; then the next slice is
        // prepared, or learning ends when recordId has passed the words.
        if (matchedRecords.size() == selectedRecords.size()) {

            if (recordId < getWordCount()) {
                nextRoundStep();
            } else {
                finishRound();
            }
        }
    }

    @Override
    public void onViewPaused() {
        // refill words and translations
        prepareRound();
        onRoundReady();
    }

    @Override
    protected void requestRefresh(boolean force) {
        // Groups are cleared before the base refresh runs.
        getSelectionView().clearAllGroups();
        super.requestRefresh(force);
    }

    @Override
    public ExerciseType getStatisticKey() {
        return gameType;
    }    

    @Override
    public void onAuxEvent(TtsManager source, String message) {
        refreshIfPending();
    }

    @Override
    public void applyStatistics(TtsManager tts, Item language) {
        refreshIfPending();
    }

    @Override
    protected void notifyAnswerChecked(Lesson currentRecord) {
        // Progress counts the matches: with recordId 8 after laying out 4 words and 1 match,
        // RECORD_ID is 8 - 4 + 1 = 5. In prepareRound this is called before recordId advances.
        stateBundle.putInt(LearnStateListener.ExtraKey.RECORD_ID.name(), recordId - roundWords.size() + matchedRecords.size());
        stateBundle.putInt(LearnStateListener.ExtraKey.ALL_WORDS.name(), currentWords.size());
        stateBundle.putInt(LearnStateListener.ExtraKey.CHECKED_BY.name(), getStatisticMode().getId());
        stateBundle.putInt(LearnStateListener.ExtraKey.WORD_SELECTION_MODE.name(), getSelectionMode().getValue());

        for (LearnStateListener l : listeners) {
            l.showWordSelection(currentRecord, stateBundle);
        }
    }

    @Override
    protected void notifyAnswerShown(Lesson currentRecord) {
        // Same bundle values as notifyAnswerChecked, but listeners receive showRecordDetails.
        stateBundle.putInt(LearnStateListener.ExtraKey.RECORD_ID.name(), recordId - roundWords.size() + matchedRecords.size());
        stateBundle.putInt(LearnStateListener.ExtraKey.ALL_WORDS.name(), currentWords.size());
        stateBundle.putInt(LearnStateListener.ExtraKey.CHECKED_BY.name(), getStatisticMode().getId());
        stateBundle.putInt(LearnStateListener.ExtraKey.WORD_SELECTION_MODE.name(), getSelectionMode().getValue());

        for (LearnStateListener l : listeners) {
            l.showRecordDetails(currentRecord, stateBundle);
        }
    }

    @Override
    protected void prepareRound() {
        clearRoundWords();
        matchedRecords.clear();
        secondSelected = firstSelected = null;

        // Reset round index if needed
        if (recordId >= getWordCount()) {
            // Wraps around, so a round after the last slice starts again from the first record.
            recordId = 0;
        }

        // Take at most getMinWords() words
        int maxIndex;
        // With 10 words and a minimum of 4: from recordId 8, 8 + 4 >= 10 gives 2 words; from 4, 4
        // + 4 < 10 gives 4; from 6, 6 + 4 >= 10 gives the remaining 4.
        if (recordId + getMinWords() >= getWordCount())
            maxIndex = getWordCount() - recordId;
        else
            maxIndex = getMinWords();

        // Sequential mode pairs columns by position; otherwise both columns take random offsets.
        boolean useIds = AppSettings.getInstance().isSequentialMode();

        notifyAnswerChecked(null);

        List<Integer> firstIndices = Collections.emptyList();
        List<Integer> secondIndices = firstIndices;

        // Both index lists hold offsets relative to recordId drawn from 0..maxIndex, one for each
        // column.
        if (!useIds) {
            // Populate two collection of random indices
            firstIndices = pickRandomIndices(getMinWords(), 0,
                                                maxIndex, null);

            secondIndices = pickRandomIndices(getMinWords(), 0,
                                                maxIndex, null);
        }


        // Each iteration adds one card to each column and one record to selectedRecords.
        for (int index = 0; index < maxIndex; index++) {

            // Generate pairs [word(rnd); translate(rnd)]

            if (isImageMode()) {
                // Image mode puts first words in the word column and second words opposite;
                // otherwise the sides swap.
                if (useIds) {
                    roundWords.add(getFirstWordAt(recordId + index));
                    // Mirrored: with recordId 4 and maxIndex 4, word 4 sits beside translation 7,
                    // and word 7 beside translation 4.
                    roundTranslates.add(getSecondWordAt(recordId + maxIndex - index - 1));
                } else {
                    roundWords.add(getFirstWordAt(firstIndices.get(index) + recordId));
                    roundTranslates.add(getSecondWordAt(secondIndices.get(index) + recordId));
                }
            }
            else{                
                if (useIds) {
                    roundWords.add(getSecondWordAt(recordId + index));
                    roundTranslates.add(getFirstWordAt(recordId + maxIndex - index - 1));
                } else {
                    roundWords.add(getSecondWordAt(firstIndices.get(index) + recordId));
                    roundTranslates.add(getFirstWordAt(secondIndices.get(index) + recordId));
                }
            }

            // Set word record from collection as selected
            selectedRecords.add( getRecordAt(recordId + index) );
        }

        Logger2.debug(MessageFormat.format("lastIndex={0}, max={1}, records={2}",
                recordId, maxIndex, getCurrentWords()));

        // Increase current position for new pair of collections
        recordId += maxIndex;

        logRoundState(getClass().getSimpleName());
    }
}

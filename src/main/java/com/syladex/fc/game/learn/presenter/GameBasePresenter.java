/*
 * Base presenter for a learning game: it builds the word set for one exercise type from the root
 * group, runs rounds and reports answers to registered listeners and the current training session.
 * loadWords sets up the session: it resolves the language swap, fills currentWords through
 * prepareWordSet, calls the subclass's prepareRound and then onRoundReady. Round ends go through
 * finishRound, which stamps a repeat mode on every lesson in the group tree and either resets
 * listeners or rebuilds the set and schedules the next round. Delayed work runs on AsyncTask
 * sleeps or main-looper posts. Speech-related work waits on the text-to-speech service through a
 * tagged listener that startLearning removes.
 */
package com.syladex.fc.game.learn.presenter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.syladex.fc.exception.FlashCardsException;
import com.syladex.fc.game.learn.callback.LearnPresenter;
import com.syladex.fc.game.learn.callback.LearnStateListener;
import com.syladex.fc.game.learn.callback.LearnView;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;
import com.syladex.flashcards.main.MainApplication;

import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.WordList;
import com.syladex.fc.statistic.model.WordStatistic;

import app.model.Card;
import app.model.Description;
import app.model.Lesson;
import app.filter.Item;
import app.filter.Slot;
import app.backup2.AppSettings;
import app.backup2.PlayerPreferences;
import app.learning.config.WordSelectionMode;
import app.learning.status.LearningStatus;
import app.dialogs.RandomUtils;
import app.dialogs.TextMatcher;
import app.setup.contract.Speakable;
import app.statistic.userstatistic.TrainingSession;
import app.tts.TtsListenerAdapter;
import app.tts.TtsManager;
import app.util.CommonUtils;
import app.util.Logger2;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GameBasePresenter implements LearnPresenter {

    /**
     * Reused for every answer notification; each call overwrites the same four keys before handing
     * the bundle to the listeners.
     */
    protected Bundle stateBundle;

    protected Description rootGroup;
    protected DayStatistics settings;
    protected LearnView view;
    protected GameVisualizationSettings callback;

    protected boolean enabled;
    /**
     * Index reported by getRecordIndex and in notification bundles; loadWords and finishRound
     * reset it to 0.
     */
    protected int recordId;

    /**
     * The game's word set, refilled by prepareWordSet and read by index through getRecordAt.
     */
    protected final List<Lesson> currentWords;
    protected final Set<LearnStateListener> listeners;

    /**
     * Cleared together with roundTranslates and selectedRecords by clearRoundWords, and printed by
     * logRoundState.
     */
    protected final List<Card> roundWords;
    protected final List<Card> roundTranslates;
    protected final List<Lesson> selectedRecords;

    /**
     * True when the first and second slots are exchanged; it is resolved in loadWords and decides
     * which card every first/second lookup returns.
     */
    protected boolean swapped;
    protected Map<String, String> extras;

    protected Card currentWord;
    /**
     * Set by requestRefresh when a refresh has to wait; refreshIfPending then posts it, and the
     * delayed step clears it.
     */
    protected boolean refreshPending;

    public GameBasePresenter() {
        stateBundle = new Bundle();
        enabled = true;
        refreshPending = false;
        swapped = false;

        callback = null;
        currentWords = new ArrayList<>();
        currentWord = null;

        extras = new HashMap<>();
        recordId = 0;
        listeners = new HashSet<>();
        roundWords = new ArrayList<>();
        roundTranslates = new ArrayList<>();
        selectedRecords = new ArrayList<>();
    }

    @Override
    public Lesson getCurrentWord() {
        // A current word exists only when exactly one record is selected; zero or several
        // selections give null.
        if (selectedRecords != null && selectedRecords.size() == 1) {
            return selectedRecords.get(0);
        }
        return null;
    }

    @Override
    public void setResultListener(LearnStateListener l) {
        listeners.add(l);
    }

    public void onEnter() {
    }

    public void onLeave() {
    }

    @Override
    public void applyStatistics(TtsManager service, Item lang) {
    }

    @Override
    public void showNextWord() {
        if (view != null) {
            view.deactivate();
        }
    }

    @Override
    public void onViewPaused() {
    }

    /**
     * With closeView false the round simply ends and listeners are reset. Otherwise every lesson
     * gets the mode, the word set is rebuilt and the next round is prepared and scheduled. If the
     * rebuild throws, listeners are reset, and prepareRound and scheduleNextRound still run.
     */
    protected void finishRound(WordStatistic.GameMode mode, boolean closeView) {
        if (!closeView) {
            recordId = 0;
            applyStateToAll(mode);
            resetListeners();
        } else {
            applyStateToAll(mode);
            recordId = 0;

            try {
                prepareWordSet();
            } catch (FlashCardsException e) {
                resetListeners();
            }
            prepareRound();
            scheduleNextRound();
        }
    }

    @Override
    public void restartLearning() {
    }

    protected void onDelayedStep() {
    }

    public Description getRootGroup() {
        return rootGroup;
    }

    protected void resetListeners() {
        for (LearnStateListener l : listeners) {
            l.restoreState(null);
        }
    }

    @Override
    public LearnView getView() {
        return view;
    }

    protected void refreshIfPending() {
        if (refreshPending) {
            postToUi();
        }
    }

    @Override
    public void attachView(LearnView view) {
        this.view = view;
    }

    /**
     * Defers the restart while speech is paused, so a reload does not start over an utterance.
     */
    protected void runWhenReady() {
        runWithAuxListener(() -> restartGame());
    }

    /**
     * The task runs exactly once. It runs right away unless the service is paused. In that case it
     * runs when the listener below hears the end of speech or an error.
     */
    protected void runWithAuxListener(Runnable task) {
        TtsManager service = getAppServices();
        if (service != null && service.isPaused()) {
            final Runnable pendingTask = task;
            // Both the listener callbacks and the recheck below may try to run the task;
            // compareAndSet lets only the first of them do it.
            final AtomicBoolean taskRun = new AtomicBoolean(false);
            // Runs the task once the service reports back, then detaches itself
            TtsListenerAdapter listener = new TtsListenerAdapter() {
                @Override
                public void onSpeechError(TtsManager src, String errorMessage) {
                    super.onSpeechError(src, errorMessage);
                    runOnce(src);
                }

                @Override
                public void onSpeechDone(TtsManager src, String utteranceId) {
                    super.onSpeechDone(src, utteranceId);
                    runOnce(src);
                }

                private void runOnce(TtsManager src) {
                    src.removeListener(this);
                    if (taskRun.compareAndSet(false, true)) {
                        pendingTask.run();
                    }
                }
            };

            // The tag lets startLearning remove this listener without holding a reference, so a
            // pending task is dropped when learning restarts.
            service.addTaggedListener(listener, "GameBasePresenter_aux_listener");
            // The state may have changed before the listener was registered
            if (!service.isPaused()) {
                service.removeListener(listener);
                if (taskRun.compareAndSet(false, true)) {
                    task.run();
                }
            }
        } else {
            task.run();
        }
    }

    /**
     * Walks the whole group tree depth-first, setting the mode on each lesson of each node, and
     * closes the root only once after all children are done.
     */
    protected void applyStateToAll(WordStatistic.GameMode mode) {
        applyStateRecursive(rootGroup, mode);
        rootGroup.close();
    }

    private void applyStateRecursive(Description desc, WordStatistic.GameMode mode) {
        for (Lesson word : desc.getAllLessons()) {
            word.getState().setRepeatMode(mode);
        }
        for (Description group : desc.getChildren()) {
            applyStateRecursive(group, mode);
        }
    }

    /**
     * Builds the log text only when debug is on; each card is printed as its first text in
     * brackets.
     */
    protected void logRoundState(String label) {
        AppSettings prefs = AppSettings.getInstance();
        if (prefs.isDebug()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Round: ");

            if (roundWords.isEmpty()) {
                builder.append(" no words ");
            } else {
                builder.append("Words ");
                for (Card w : roundWords) {
                    builder.append("[");
                    builder.append(w.getFirstText());
                    builder.append("] ");
                }
            }

            if (roundTranslates.isEmpty()) {
                builder.append(" no translates ");
            } else {
                builder.append("Translates ");
                for (Card w : roundTranslates) {
                    builder.append("[");
                    builder.append(w.getFirstText());
                    builder.append("] ");
                }
            }

            Logger2.debug(builder.toString());
        }
    }

    protected WordSelectionMode getSelectionMode() {
        return PlayerPreferences.instance.getWordSelectionMode(AppSettings.getInstance());
    }

    protected void clearRoundWords() {
        roundWords.clear();
        roundTranslates.clear();
        selectedRecords.clear();
    }

    protected WordStatistic.GameMode getStatisticMode() {
        return WordStatistic.GameMode.BY_REPEAT_MODE;
    }

    public void notifyStatistics(boolean showTransitions) {
        if (rootGroup != null) {
            // Does nothing when there is no root group or no current training session.
            TrainingSession statistics = rootGroup.getStore().getTranslator().getCurrent();
            if (statistics != null) {
                statistics.setHintVisible(showTransitions, rootGroup.getLanguagePair());
            }
        }
    }

    public void notifyRecordState(Lesson rec) {
        if (rootGroup != null) {
            TrainingSession statistics = rootGroup.getStore().getTranslator().getCurrent();
            if (statistics != null && rec != null) {
                notifyLearningState(rec, rec.getState().getProgressState());
            }
        }
    }

    /**
     * HAVE_LEARNED is recorded as LEARNED, and LEITNER_LEARNING and GAME_LEARNING as LEARNING; any
     * other stage records nothing.
     */
    public void notifyLeitnerState(Lesson rec, WordStatistic.LearnStage stage) {
        if (rootGroup != null) {
            TrainingSession statistics = rootGroup.getStore().getTranslator().getCurrent();
            if (statistics != null && rec != null) {
                if (stage.equals(WordStatistic.LearnStage.HAVE_LEARNED)) {
                    statistics.recordAnswer(rec, LearningStatus.LEARNED, rootGroup.getLanguagePair());
                } else if (stage.equals(WordStatistic.LearnStage.LEITNER_LEARNING)) {
                    statistics.recordAnswer(rec, LearningStatus.LEARNING, rootGroup.getLanguagePair());
                } else if (stage.equals(WordStatistic.LearnStage.GAME_LEARNING)) {
                    statistics.recordAnswer(rec, LearningStatus.LEARNING, rootGroup.getLanguagePair());
                }
            }
        }
    }

    /**
     * Both HAVE_LEARNED and IS_LEARNING are recorded as LEARNING, and other states record nothing;
     * notifyRecordState reaches here with the record's own progress state.
     */
    public void notifyLearningState(Lesson rec, WordStatistic.LearnState state) {
        if (rootGroup != null) {
            TrainingSession statistics = rootGroup.getStore().getTranslator().getCurrent();
            if (statistics != null && rec != null) {
                if (state.equals(WordStatistic.LearnState.HAVE_LEARNED)) {
                    statistics.recordAnswer(rec, LearningStatus.LEARNING, rootGroup.getLanguagePair());
                } else if (state.equals(WordStatistic.LearnState.IS_LEARNING)) {
                    statistics.recordAnswer(rec, LearningStatus.LEARNING, rootGroup.getLanguagePair());
                }
            }
        }
    }

    protected abstract void prepareRound();

    protected void openSummary() {
        // When the view fires, closes it with the current enabled flag as the reopen argument.
        view.addCallback(listenersFeedback -> closeView(enabled, listenersFeedback));
    }

    /**
     * Returns null when no view is attached or the view has no host activity; callers such as
     * runWithAuxListener then run their work right away.
     */
    protected TtsManager getAppServices() {
        Activity owner = view != null ? view.getHostActivity() : null;
        if (owner != null) {
            return ((MainApplication) owner.getApplication()).getPackageInfoHelper();
        }
        return null;
    }

    /**
     * The view's progress value is passed as the sleep time in milliseconds; after the sleep,
     * onPostExecute runs on the UI thread and calls onRoundReady, because this task has no step of
     * its own.
     */
    protected void scheduleNextRound() {
        DelayedRoundTask task = new GameBasePresenter.DelayedRoundTask();
        task.execute(view.getProgressPercent());
    }

    protected void scheduleNextStep(GameBasePresenter presenter_) {
        final GameBasePresenter presenter = presenter_;
        // A zero delay on the main looper still defers the step until the current message
        // finishes. The pending flag is cleared only after the step has run.
        final Handler stepLoop = new Handler(Looper.getMainLooper());
        stepLoop.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.onDelayedStep();
                refreshPending = false;
            }
        }, 0);
    }

    protected void closeView(boolean reopenView, boolean listenersFeedback) {
        // The view is destroyed only when the flag is set; listeners are reset either way.
        if (reopenView) {
            view.destroy();
        }
        resetListeners();
    }

    protected void reloadWords(boolean listenersFeedback) {
        scheduleReload(false, listenersFeedback);
    }

    protected void restartGame() {
        beginLoading();
    }

    protected void handleStop(boolean listenersFeedback) {
        resetListeners();
    }

    /**
     * Shows the answer first, then starts a ReloadTask with no pause. Its completion tries to
     * switch to the next game.
     */
    private void beginLoading() {
        view.showAnswer();
        ReloadTask task = new ReloadTask();
        task.execute(0);
    }

    private void scheduleReload(boolean listenersFeedback, final boolean currentResult) {
        // Registers a view callback that routes its result to handleStop; the first parameter is
        // not read here.
        view.setCallback(result -> handleStop(result), currentResult);
    }

    @Override
    public void showResult() {
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void loadWords() throws FlashCardsException {
        // Example: swapped languages on in the settings and a swapped language pair cancel each
        // other out, so swapped ends false.
        recordId = 0;
        swapped = AppSettings.getInstance().isSwappedLanguages();
        if (rootGroup.getLanguagePair().isSwapped()) {
            swapped = !swapped;
        }
        view.showProgress();
        // prepareWordSet must run before prepareRound, since the round is built from currentWords;
        // an empty set throws here, and in that case no round is prepared.
        prepareWordSet();
        prepareRound();

        if (view == null) {
            return;
        } else {
            onRoundReady();
            view.showNextWord();
        }
    }

    public abstract void onRoundReady();

    /**
     * With closeView true the refresh is only marked pending and runs later via refreshIfPending.
     */
    protected void requestRefresh(boolean closeView) {
        if (!closeView) {
            postToUi();
        } else {
            refreshPending = true;
        }
    }

    /**
     * Hops to the UI thread and from there posts the delayed step, so onDelayedStep runs after the
     * current UI work.
     */
    protected void postToUi() {
        final GameBasePresenter presenter = this;
        LearnView view = getView();
        view.getHostActivity().runOnUiThread(() -> scheduleNextStep(presenter));
    }

    @Override
    public void setCallback(GameVisualizationSettings visibilityLevel) {
        callback = visibilityLevel;
    }

    @Override
    public void saveStatistics(Description group, DayStatistics statistics) {
        rootGroup = group;
        settings = statistics;
    }

    /**
     * Remembers the card as the current word before telling listeners, so listeners that read the
     * presenter see the new card.
     */
    protected void notifyWordSelected(Card lang, boolean status) {
        currentWord = lang;
        for (LearnStateListener l : listeners) {
            l.onLanguageSelected(lang, status);
        }
    }

    protected Card getFirstWordAt(int w) {
        Lesson word = getRecordAt(w);
        return (word != null) ? getFirstWordOf(word) : null;
    }

    /**
     * Resolves the first slot through the swapped flag, the same way getStatisticsCounter resolves
     * the language, so card and language stay on the same side.
     */
    protected Card getFirstWordOf(Lesson word) {
        return word.getCardFor(Slot.FIRST.flip(swapped));
    }

    @Override
    public Item getStatisticsCounter() {
        return rootGroup.getLanguage(Slot.FIRST.flip(swapped));
    }

    protected Card getSecondWordAt(int w) {
        Lesson word = getRecordAt(w);
        return (word != null) ? getSecondWordOf(word) : null;
    }

    protected Card getSecondWordOf(Lesson word) {
        return word.getCardFor(Slot.SECOND.flip(swapped));
    }

    /**
     * Returns null for indices at or past the end of the word set.
     */
    protected Lesson getRecordAt(int w) {
        if (w >= currentWords.size()) {
            return null;
        }
        return currentWords.get(w);
    }

    protected int indexOfRecord(Lesson rec) {
        return rec != null ? currentWords.indexOf(rec) : -1;
    }

    /**
     * Draws up to k values between min and max that are not excluded and not already drawn. Each
     * slot gets three random draws; if all three hit used values it walks down from max - 1. If
     * the walk reaches a used 0, nothing is added for that slot, so the result can be shorter than
     * k.
     */
    protected List<Integer> pickRandomIndices(Integer k, Integer min, Integer max, Collection<Integer> excluded) {
        List<Integer> options = new ArrayList<>();
        Set<Integer> seen = new HashSet<>(k);
        if (excluded != null) {
            seen.addAll(excluded);
        }

        // Example: k=2 with excluded {3}: if the first draw is 3 and the two redraws give 3 again,
        // the walk from max - 1 takes the first free value below it.
        if (k > 0) {
            for (int n = 0; n < k; ++n) {
                Integer next = RandomUtils.nextRandomInt(min, max);
                int hits = 1;
                while (seen.contains(next) && hits < 3) {
                    next = RandomUtils.nextRandomInt(min, max);
                    hits++;
                }
                // After three random misses, walk down from the top for a free value
                if (seen.contains(next)) {
                    next = max - 1;
                    while (seen.contains(next) && next >= 1) {
                        next--;
                    }
                }

                if (!seen.contains(next)) {
                    seen.add(next);
                    options.add(next);
                }
            }
        }

        return options;
    }

    @Override
    public boolean checkAnswer(Lesson rec, boolean state) {
        return checkAnswerWithExtra(rec, state, null);
    }

    @Override
    public boolean checkAnswerWithExtra(Lesson rec, boolean showTransitions, Object selector) {
        boolean result = false;
        if (rec != null) {
            Activity owner = view.getHostActivity();
            Card register = null;
            if (owner instanceof Speakable) {
                Speakable provider = (Speakable) owner;
                if (provider.isChecked()) {
                    Item lang = provider.getLanguage();
                    if (lang != null) {
                        Card first = rec.getCardFor(Slot.FIRST);
                        Card second = rec.getCardFor(Slot.SECOND);

                        if (rec.getSelection().isSwapped() && selector instanceof Integer) {
                            int index = (Integer) selector;
                            if (first.getId() == index) {
                                register = first;
                            } else if (second.getId() == index) {
                                register = second;
                            }
                        } else {
                            if (first.getLangType().equals(lang)) {
                                register = first;
                            } else if (second.getLangType().equals(lang)) {
                                register = second;
                            }
                        }
                    }

                }
            }

            if (register != null) {
                notifyWordSelected(register, showTransitions);
            }
            if (register != null) {
                result = true;
            }
        }
        return result;
    }

    protected int getMinWords() {
        return 5;
    }

    @Override
    public void startLearning() {
        this.listeners.clear();
        TtsManager service = getAppServices();
        if (service != null) {
            service.removeListenerByTag("GameBasePresenter_aux_listener");
            service.stopSpeaking();
        }
    }

    protected void notifyAnswerShown(Lesson rec) {
        // Both notification methods fill the same four keys; listeners receive the shared bundle,
        // so its values change on the next notification.
        stateBundle.putInt(LearnStateListener.ExtraKey.RECORD_ID.name(), recordId);
        stateBundle.putInt(LearnStateListener.ExtraKey.ALL_WORDS.name(), currentWords.size());
        stateBundle.putInt(LearnStateListener.ExtraKey.CHECKED_BY.name(), getStatisticMode().getId());
        stateBundle.putInt(LearnStateListener.ExtraKey.WORD_SELECTION_MODE.name(), getSelectionMode().getValue());

        for (LearnStateListener l : listeners) {
            l.showRecordDetails(rec, stateBundle);
        }
    }

    protected void notifyAnswerChecked(Lesson rec) {
        stateBundle.putInt(LearnStateListener.ExtraKey.RECORD_ID.name(), recordId);
        stateBundle.putInt(LearnStateListener.ExtraKey.ALL_WORDS.name(), currentWords.size());
        stateBundle.putInt(LearnStateListener.ExtraKey.CHECKED_BY.name(), getStatisticMode().getId());
        stateBundle.putInt(LearnStateListener.ExtraKey.WORD_SELECTION_MODE.name(), getSelectionMode().getValue());


        for (LearnStateListener l : listeners) {
            l.showWordSelection(rec, stateBundle);
        }
    }

    @Override
    public void onAuxEvent(TtsManager service, String errorMessage) {
    }

    @Override
    public abstract ExerciseType getStatisticKey();

    @Override
    public void finishLearning() {
    }

    @Override
    public boolean isLearningFinished() {
        return swapped;
    }

    @Override
    public int getRecordIndex() {
        return recordId;
    }

    protected int getWordCount() {
        return currentWords.size();
    }

    @Override
    public Item getSessionStatistics() {
        return rootGroup.getLanguage(Slot.SECOND.flip(swapped));
    }

    /**
     * Exclusion and the repeat flag are set only the first time the record meets this exercise
     * type; statistics and record state are reported on every call.
     */
    protected void markRecordLearned(Lesson record, boolean usePopup) {
        if (record != null) {
            WordStatistic recordStats = record.getState();
            if (!recordStats.hasType(getStatisticKey())) {
                recordStats.setExcluded(usePopup, getStatisticKey());
                // A record already in the learned state is flagged for repetition.
                if (recordStats.getProgressState().equals(WordStatistic.LearnState.HAVE_LEARNED)) {
                    recordStats.setRepeatFlag(true);
                }
                recordStats.close();
            }
            notifyStatistics(usePopup);
            notifyRecordState(record);
        }
    }

    protected void sendUpdate(WordStatistic.GameMode mode) {
        // Hands the view a callback that ends the round with this mode; the view's boolean becomes
        // finishRound's closeView argument.
        view.removeCallback(closeView -> finishRound(mode, closeView));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void clearExtras() {
        extras.clear();
    }

    protected boolean checkAnswer(String play, String target) {
        return TextMatcher.getInstance().checkAnswer(callback, getSessionStatistics(), getStatisticsCounter(), play, target);
    }

    /**
     * Builds currentWords from the root group's summary for this game's exercise type. If too few
     * words are fetched, it tops them up from the window with NORMAL records, then trims to the
     * configured total, shuffles if random order is on, and sets currentWord from the first
     * record.
     */
    protected void prepareWordSet() throws FlashCardsException {
        Logger2.debug("makeCurrentWordSet start: currentWords=" + currentWords);
        currentWords.clear();
        WordList windowWords = rootGroup.getSummary();
        List<Lesson> fetchedWords = windowWords.getWords(getStatisticKey(), false);

        int minWordCount = getMinWords();
        // Topping up happens only when the window itself holds at least the minimum. Example: 3
        // fetched, 8 in the window, minimum 5: window records are scanned in order and up to 2 new
        // NORMAL records are added.
        if (fetchedWords.size() < minWordCount && windowWords.size() >= minWordCount) {
            Logger2.debug(MessageFormat.format("windowRecords for game {0} currentWindow {1} minWords {2}. Try to add records.",
                    fetchedWords.size(), windowWords.size(), minWordCount));

            for(int i = 0;i < windowWords.size() && fetchedWords.size() < minWordCount; ++i) {
                Lesson record = windowWords.getAt(i);
                if(!fetchedWords.contains(record)){
                    if(record.getState().getWordType().equals(WordStatistic.ExclusionMode.NORMAL)){
                        fetchedWords.add(record);
                        Logger2.debug("add record " + record);
                    }
                }
            }
        }

        // Trims from the end, so records added while topping up are dropped first; example: a
        // total of 4 cuts a 5-word list back to 4.
        while (fetchedWords.size() > settings.getTotal()) {
            fetchedWords.remove(fetchedWords.size() - 1);
        }

        Logger2.debug(MessageFormat.format("makeCurrentWordSet fetch: windowRecords={0}", fetchedWords));
        if (fetchedWords.isEmpty()) {
            throw new FlashCardsException("Where are not words for game " + getStatisticKey());
        }

        this.currentWords.addAll(fetchedWords);
        if (settings.isRandomWords()) {
            // Shuffles only after the trim, so the set is chosen in order and only its order is
            // random.
            Collections.shuffle(this.currentWords, new Random(System.currentTimeMillis()));
        }

        if (!CommonUtils.instance.isCollectionEmpty(currentWords)) {
            // The current word is taken from the second slot of the first record after the
            // shuffle.
            currentWord = currentWords.get(0).getCardFor(Slot.SECOND.flip(swapped));
        }
    }

    /**
     * Returns the live list, which the next prepareWordSet clears; getCheckedWords hands out a
     * copy instead.
     */
    protected List<Lesson> getCurrentWords() {
        return currentWords;
    }

    @Override
    public GameVisualizationSettings getCallback() {
        return callback;
    }

    @Override
    public List<Lesson> getCheckedWords() {
        return new ArrayList<>(currentWords);
    }

    /**
     * Sleeps for the given pause and then, on the UI thread, runs its step, or onRoundReady when
     * it has none.
     */
    public class DelayedRoundTask extends SleepTask {
        private Runnable nextStep;

        public DelayedRoundTask() {
            nextStep = null;
        }

        public DelayedRoundTask(Runnable step) {
            nextStep = step;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (nextStep == null) {
                GameBasePresenter.this.onRoundReady();
            } else {
                nextStep.run();
            }
        }
    }

    /**
     * Sleeps in the background for the first argument in milliseconds, or 0 when there is none. An
     * interrupt is logged and the task still completes, so onPostExecute still runs.
     */
    class SleepTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... pause) {
            try {
                Thread.sleep(pause.length > 0 ? pause[0] : 0);
            } catch (InterruptedException e) {
                Logger2.error("Error ", e);
            }
            return null;
        }

    }

    /**
     * After its sleep it does nothing if the view or its activity is gone. Otherwise it asks
     * LearnGameManager to switch games on the UI thread, and it registers the stop callback only
     * when no next game was available.
     */
    class ReloadTask extends SleepTask {
        @Override
        protected void onPostExecute(Void result) {
            if (GameBasePresenter.this.getView() != null && GameBasePresenter.this.getView().getHostActivity() != null) {
                GameBasePresenter.this.getView().getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!LearnGameManager.getInstance().switchToNextGame()) {
                            GameBasePresenter.this.scheduleReload(true, false);
                        }
                    }
                });
            }
        }
    }

}

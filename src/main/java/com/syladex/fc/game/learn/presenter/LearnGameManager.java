/*
 * Process-wide registry that decides which exercise is active and keeps one presenter per
 * ExerciseType, created on first request. GameType binds each presenter class to its ExerciseType,
 * and getPresenter instantiates it by reflection and caches it in presenters. switchGame walks
 * ExerciseType.nextType from the current type, skipping types with no statistics entry or no words
 * in the record list. It activates the first match, loads its words and tells the listener;
 * reaching LAST refreshes the totals and retries once from NONE. switchGame does nothing until
 * attachRepository has set a repository, and attachRepository and applySettings only reach
 * presenters already created.
 */
package com.syladex.fc.game.learn.presenter;

import app.model.Description;
import app.model.Lesson;
import app.util.Logger2;

import com.syladex.fc.exception.FlashCardsException;
import com.syladex.fc.game.learn.callback.LearnPresenter;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;
import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.ExerciseInfo;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.WordList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LearnGameManager {

    public enum GameType {

        /**
         * Fully qualified because the imported callback interface has the same simple name,
         * LearnPresenter.
         */
        ReviewIt (com.syladex.fc.game.learn.presenter.LearnPresenter.class, ExerciseType.LEARN_IT),
        PairIt (PairPresenter.class, ExerciseType.PAIR_IT),
        GuessIt (GuessPresenter.class, ExerciseType.SELECT_IT),
        RecallIt (RecallPresenter.class, ExerciseType.CHECK_IT),
        TypeIt (LearnSession.class, ExerciseType.TYPE_IT);


        private final Class<?> presenter;
        private final ExerciseType type;

        GameType(Class<?> presenter, ExerciseType type) {
            this.presenter = presenter;
            this.type = type;
        }

        /**
         * newInstance needs an accessible no-argument constructor. On IllegalAccessException or
         * InstantiationException the error is logged and null returned, which getPresenter then
         * stores; a class that does not implement the interface throws ClassCastException here
         * instead.
         */
        protected LearnPresenter createPresenter() {

            LearnPresenter result = null;

            try {
                result = (LearnPresenter) presenter.newInstance();
            }
            catch (IllegalAccessException e) {
                Logger2.error("Error ", e);
            }
            catch (InstantiationException e) {
                Logger2.error("Error ", e);
            }

            return result;
        }

        protected ExerciseType getGameType() {
            return type;
        }
    }

    private static volatile LearnGameManager instance = null;
    private LearnGameManager() {}

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads, and the local copy spares a second volatile read on the fast path.
     */
    public static LearnGameManager getInstance() {
        LearnGameManager localInstance = instance;
        if (localInstance == null) {
            synchronized (LearnGameManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new LearnGameManager();
                }
            }
        }
        return localInstance;
    }

    private Description repository;    
    /**
     * Public and also written by setActiveGame; getActivePresenter turns a null here into NONE.
     */
    public ExerciseType gameType = ExerciseType.NONE;        
    protected final Map<ExerciseType, LearnPresenter> presenters = new HashMap<>();

    private GameChangeListener listener = null;

    public interface GameChangeListener {
        void onGameChanged(final ExerciseType gameType);
    }

    public boolean switchToNextGame() {
        // Depth 0 leaves room for exactly one restart from the beginning of the type order.
        return switchGame(0);
    }

    /**
     * depth counts restarts: when LAST is reached with depth above 0 it returns false, which
     * bounds the recursion to one extra call.
     */
    public boolean switchGame(int depth) {

        // if no repository attached - doing nothing
        if (repository == null) {
            return false;
        }

        // if a game is active, pause it
        if (!ExerciseType.NONE.equals(gameType)) {
            // Skipped when no game is active, so a restart from NONE does not touch any presenter
            // here.
            getActivePresenter().showNextWord();
        }

        // extract all records to learn
        WordList records = repository.getSummary();

        // if no records, try to generate a new set
        if (records == null || records.size() == 0) {
            // An empty or missing summary falls back to the totals as the record list.
            records = repository.getTotalsInfo();
        }

        // Types listed in the repository's statistics, as a set for the membership test in the
        // loop.
        Set<ExerciseType> availableTypes = new HashSet<ExerciseType>(getAvailableGameTypes());

        // for current set of records select a new game
        if (records.size() > 0) {
            ExerciseType type = gameType;
            ExerciseInfo statistics = null;
            List<Lesson> available = null;
            // The loop leaves only with a non-empty word list, since reaching LAST returns from
            // inside it; the current type itself is never picked again without a restart.
            while ((available == null || available.size() == 0) && !ExerciseType.LAST.equals(type)) {
                type = ExerciseType.nextType(type);

                if (ExerciseType.LAST.equals(type)) {

                    if (depth > 0) {
                        return false;
                    }
                    
                    // ok lets start from begin for new records
                    repository.getTotalsInfo();
                    // Resetting to NONE makes the retry start at the first type and skip the
                    // showNextWord call above.
                    setActiveGame(ExerciseType.NONE);
                    return switchGame(depth + 1);
                }

                if (!availableTypes.contains(type)) {
                    continue;
                }
                // A type without an ExerciseInfo leaves available unchanged, so the walk continues
                // to the next type.
                statistics = repository.getStore().getStatistics().findByType(type);
                if (statistics != null) {
                    available = records.getWords(statistics.getType(), false);
                }
            }

            if (statistics != null && available != null && !ExerciseType.LAST.equals(statistics.getType())) {
                if (available.size() > 0) {
                    try {
                        Logger2.info("changeGame: try new game " + statistics.getType());
                        // The type is switched before loadWords; if loading throws
                        // FlashCardsException, it is logged, the new type stays active and false
                        // is returned.
                        setActiveGame(statistics.getType());
                        getActivePresenter().loadWords();
                        if (listener != null) {
                            // The listener receives the presenter's own statistic key, not the
                            // loop variable.
                            listener.onGameChanged(getActivePresenter().getStatisticKey());
                        }
                        return true;
                    } catch (FlashCardsException e) {
                        Logger2.error(e.getMessage(), e);
                    }
                }
            }
        }

        Logger2.info("Unable to change game. No records for active games. " + availableTypes);
        return false;
    }

    /**
     * Needs an attached repository; the order follows the statistics items, one entry per
     * ExerciseInfo.
     */
    public List<ExerciseType> getAvailableGameTypes() {
        List<ExerciseType> result = new ArrayList<>(ExerciseType.values().length);

        for (ExerciseInfo info: repository.getStore().getStatistics().getItems()) {
            result.add(info.getType());
        }

        return result;
    }


    public Description getRepository() {
        return repository;
    }

    /**
     * Returns active game presenter.
     */
    public LearnPresenter getActivePresenter() {

        // No presenter is ever stored under NONE, so with no active game this returns null.
        if (gameType == null) {
            gameType = ExerciseType.NONE;
        }

        return getPresenter(gameType);
    }

    /**
     * Returns game presenter for given type.
     *
     * @param type game type
     */
    public LearnPresenter getPresenter(ExerciseType type) {

        LearnPresenter result = presenters.get(type);

        // if presenter for given type is not initialized yet, then initialize it
        if (result == null && type != ExerciseType.NONE) {
            // Every GameType whose type matches is created and stored; the enum as shown has one
            // per ExerciseType.
            for (GameType repoType: GameType.values()) {
                if (repoType.getGameType().equals(type)) {
                    result = repoType.createPresenter();
                    presenters.put(type, result);
                }
            }
        }
        return result;
    }

    /**
     * Returns collection of created game presenters.
     */
    public Collection<LearnPresenter> getPresenters() {
        // A read-only view that follows later additions to the map.
        return Collections.unmodifiableCollection(presenters.values());
    }

    public void setListener(GameChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets active repository and passes it to every created presenter.
     */
    public void attachRepository(Description repository, DayStatistics filter) {
        this.repository = repository;

        // iterates over all presenters and initializes it
        for (Map.Entry<ExerciseType, LearnPresenter> e: presenters.entrySet()) {
            // Presenters created after this call do not receive the repository from here.
            e.getValue().saveStatistics(repository, filter);
        }
    }

    /**
     * Selects a new game for learning.
     */
    public void setActiveGame(ExerciseType type) {

        if (type == null) {
            type = ExerciseType.NONE;
        }

        gameType = type;

        // Called for its side effect: the active type's presenter is created now, not on its first
        // use.
        getPresenter(gameType);
    }

    /**
     * Applying new settings to game visualization.
     */
    public void applySettings(GameVisualizationSettings settings) {
        // iterates over all presenters and sets visualization settings to it
        for (Map.Entry<ExerciseType, LearnPresenter> e: presenters.entrySet()) {
            // As with attachRepository, only presenters created so far get the settings.
            e.getValue().setCallback(settings);
        }
    }
}

/*
 * Contract for one word's learning statistics, combining toggling, cursor binding, loading,
 * filtering, matching and timestamps from the app model with progress, repeat and exclusion
 * settings and per-date learned checks. Its nested enums give game modes and exclusion modes
 * integer ids, and name learning stages and states without ids.
 */
package com.syladex.fc.statistic.model;

import app.model.CursorBinder;
import app.model.DbEntity;
import app.model.Loader;
import app.model.Matcher2;
import app.model.Timestamped;
import app.model.Toggleable;
import app.db.Filter;

import java.util.Date;

public interface WordStatistic extends Toggleable, CursorBinder, DbEntity, 
        Loader<WordStatistic>,
        Filter<WordStatistic>, 
        Matcher2<WordStatistic>, 
        Timestamped {

	void setGameMode(GameMode mode);

	void setWordType(ExclusionMode type);

	void setRepeatFlag(boolean flag);

	void setRepeatable(boolean flag);

	void setRepeatMode(GameMode mode);

	float getRate();

	float getProgress();

	LearnState getProgressState();

	int getPositionIndex();

	int getRepeatCount();

	boolean hasType(ExerciseType repeat);

	boolean isDone();

	boolean isGameMode(GameMode gameMode);

	boolean isRepeatable();

	String getLabel();

	void addItem(StatisticItem exercise);

	ExclusionMode getWordType();

	float getWeight();

	void normalize();

	ExerciseInfo getKind();

	LearnStage getLearnPhase();

	void update();

	void reset();

	Long getTimeFor(Date date);

	void clearData();

	boolean isLearnedOn(Date date);

	boolean isLearnedAt(Date date);

	void setExcluded(boolean flag, ExerciseType kind);

	StatisticItem getLearnStatus();

	String getCaption();

	/**
	 * Ids are kept apart from ordinals; fromId reverses getId.
	 */
	enum GameMode {
        NONE(0), BY_GAME(1), BY_REPEAT_MODE(2), BY_ONE_GAME_MODE(3),
        BY_AUTO_PLAY(4), BY_REPEAT_MODE_INTERMEDIATE(5), BY_CHECK_MODE(6);
        private int mId;

        GameMode(int id) {
            this.mId = id;
        }

        /**
         * Linear scan of values(); an id with no matching constant, e.g. 9, falls back to NONE.
         */
        public static GameMode fromId(int id) {
            GameMode value = NONE;
            for (GameMode kind : GameMode.values()) {
                if (kind.getId() == id) {
                    value = kind;
                    break;
                }
            }
            return value;
        }

        public int getId() {
            return this.mId;
        }
    };

    enum ExclusionMode {
        NORMAL(0),
        EXCLUDED_FROM_LEARNING(1);

        private int mId;

        ExclusionMode(int id) {
            this.mId = id;
        }

        /**
         * Any id other than 1 yields NORMAL, since NORMAL is both id 0 and the fallback.
         */
        public static ExclusionMode fromId(int id) {
            ExclusionMode value = NORMAL;
            for (ExclusionMode kind : ExclusionMode.values()) {
                if (kind.getId() == id) {
                    value = kind;
                    break;
                }
            }
            return value;
        }

        public int getId() {
            return this.mId;
        }
    };

    enum LearnStage {
        NEW_WORDS, GAME_LEARNING, LEITNER_LEARNING, HAVE_LEARNED
    }

    /**
     * Separate from LearnStage even though both contain HAVE_LEARNED; the two constants belong to
     * different types and never compare equal.
     */
    enum LearnState {
        NOT_LEARNED, IS_LEARNING, HAVE_LEARNED
    }

}

/*
 * Contract for aggregated learning statistics over lessons: repeatable and excluded flags,
 * refresh, save, clear and recalculate operations, recording a dated TimeStats result, lesson
 * lists by status or date, and counts by game mode, learn stage and exclusion mode, plus an
 * average and a ratio.
 */
package com.syladex.fc.statistic.model;

import app.model.Lesson;

import com.syladex.fc.statistic.model.WordStatistic.ExclusionMode;
import com.syladex.fc.statistic.model.WordStatistic.GameMode;
import com.syladex.fc.statistic.model.WordStatistic.LearnStage;
import com.syladex.fc.statistic.box.TimeStats;

import java.util.Date;
import java.util.List;

public interface StatisticsSummary {

	void setRepeatable(boolean b);

	void setExcluded(boolean b);

	void refresh();

	void save();

	void clearStatistics();

	void addResult(Date currentDate, TimeStats timeStats);

	void recalculate();

	WordList getSummary();

	WordList getTotalsInfo();

	List<Lesson> getLearnedWords();

	List<Lesson> getLearningWords();

	List<Lesson> getRepeatedWords();

	List<Lesson> getWordsOn(Date date);

	List<Lesson> getWordsFor(Date date);

	int getDayCount(Date needleDate);

	float getAverage();

	int getCountByMode(GameMode mode);

	int getCountByStage(LearnStage stage);

	int getCountByExclusion(ExclusionMode exclusionMode);

	float getRatio();
}

/*
 * Contract for one day's exercise record: a persisted entity with lifecycle, exercise lookup by
 * id, type or a sparse array, a date, a random-words flag and indexed item access with count,
 * position and total.
 */
package com.syladex.fc.statistic.model;

import android.util.SparseArray;

import app.model.DbEntity;
import app.model.Lifecycle;

import java.util.Date;
import java.util.Set;

public interface DayStatistics extends Lifecycle, DbEntity {

	boolean isRandomWords();

	void setRandomWords(boolean randomWords);

	void setTypeEnabled(ExerciseType learnWord2, boolean b);

	void setIndex(int i);

	ExerciseInfo findById(int exerciseId);

	ExerciseInfo findByType(ExerciseType exerciseType);

	Set<ExerciseInfo> getItems();

	Date getDate();

	ExerciseInfo findItem(SparseArray<ExerciseInfo> items);

	void setDate(Date date);

	int getCount();

	ExerciseInfo getItem(int tmpIndex);

	int getPosition();

	int getTotal();

}

/*
 * Indexed list of lessons, filterable by exercise type and a flag.
 */
package com.syladex.fc.statistic.model;

import app.model.Lesson;

import java.util.List;

public interface WordList {

	int size();

	List<Lesson> getWords(ExerciseType exerciseType, boolean b);

	Lesson getAt(int index);

}

/*
 * Raw Comparator that casts both arguments to Lesson and leaves the ordering to
 * WordsLoadTask.compareRecords, passing along the Slot and activity it was built with.
 */
package com.syladex.flashcards.main;

import java.util.Comparator;

import app.model.Lesson;
import app.filter.Slot;

public final class ComparatorDelegate implements Comparator {
	public ComparatorDelegate(Slot comparatorBase, BaseMainActivity fragment) {
		this.comparatorBase = comparatorBase;
		this.fragment = fragment;
	}
	
	public final Slot comparatorBase;
	public final BaseMainActivity fragment;

	@Override
	public int compare(Object o1, Object o2) {
		// An element that is not a Lesson throws ClassCastException here.
		return BaseMainActivity.WordsLoadTask.compareRecords(comparatorBase, fragment, (Lesson) o1, (Lesson) o2);
	}
}

/*
 * Orders exercise entries ascending by getOrder, then by getId; the same reference compares equal,
 * and a null on either side returns -1.
 */
package com.syladex.fc.statistic.model;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator<ExerciseInfo> {

	@Override
	public int compare(ExerciseInfo lhs, ExerciseInfo rhs) {
		if (lhs == rhs) {
			return 0;
		}
		if (lhs == null || rhs == null) {
			return -1;
		}

		if (lhs.getOrder() < rhs.getOrder()) {
			return -1;
		}
		if (lhs.getOrder() > rhs.getOrder()) {
			return 1;
		}
		if (lhs.getId() < rhs.getId()) {
			return -1;
		}
		if (lhs.getId() > rhs.getId()) {
			return 1;
		}
		return 0;
	}
}

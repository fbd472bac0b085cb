/*
 * Series a chart can plot, each carrying a fixed numeric id from one to eight.
 */
package com.syladex.fc.statistic;

public enum StatisticKind {
	WORDS_LEARNING(1),
	WORDS_LEARNED(2),
	WORDS_REPEATED(3),
	TIME_LEARNING(4),
	TIME_REPEATED(5),
	TIME_COMMON(6),
	QUALITY_RIGHT(7),
	QUALITY_WRONG(8);

	private int mId;

	StatisticKind(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}
}

/*
 * Identifies the three chart tabs; TabManager keys its tab controls by these values.
 */
package com.syladex.fc.statistic;

public enum ChartType {
	WORDS,
	TIME,
	QUALITY
}

/*
 * Builds per-day chart entries and aggregate totals from a map of session statistics keyed by
 * millisecond timestamps. fillMissingDays must run first: it buckets the keys into day numbers,
 * widens short ranges and marks empty days, which sets the minDay to maxDay window that getEntries
 * walks. Each StatisticKind goes through a fixed per-kind calculator, and each TotalValue through
 * its own map-level calculator, so a new kind has to be registered in the constructor.
 */
package com.syladex.fc.statistic;

import app.filter.Selection2;
import app.model.DataStore;
import app.statistic.userstatistic.SessionStats;
import app.learning.status.ElapsedType;
import app.learning.status.LearningStatus;

import com.syladex.fc.statistic.calculator.AnswerSetSize;
import com.syladex.fc.statistic.calculator.BaseCount;
import com.syladex.fc.statistic.calculator.BaseRecordCount;
import com.syladex.fc.statistic.calculator.ElapsedTime;
import com.syladex.fc.statistic.calculator.RightCount;
import com.syladex.fc.statistic.calculator.RightPercent;
import com.syladex.fc.statistic.calculator.RightRepeatPercent;
import com.syladex.fc.statistic.calculator.StatusRecordCount;
import com.syladex.fc.statistic.calculator.StatusSum;
import com.syladex.fc.statistic.calculator.WrongCount;
import com.syladex.fc.statistic.function.MapStatisticFunction;
import com.syladex.fc.statistic.function.StatisticFunction;

import d.a.a.a.d.i_2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class StatisticsCalculator {
	private final Map<Long, SessionStats> statsByDate;
	/**
	 * Day number (timestamp divided by one day) mapped to the original stats key, or to -1 for a
	 * day with no session.
	 */
	private final TreeMap<Long, Long> dayValues = new TreeMap<>();
	/**
	 * Bounds start inverted so the first real day sets both; until fillMissingDays runs,
	 * getEntries loops zero times and returns an empty list.
	 */
	private long maxDay = Long.MIN_VALUE;
	private long minDay = Long.MAX_VALUE;
	
	private EnumMap<StatisticKind, StatisticFunction> quantityCalculators = new EnumMap<>(StatisticKind.class);
	private EnumMap<TotalValue, MapStatisticFunction> totalCalculators = new EnumMap<>(TotalValue.class);
	private final DataStore dataProvider;
	
	public StatisticsCalculator(Map<Long, SessionStats> stats, DataStore dataProvider) {
		this.statsByDate = stats;
		this.dataProvider = dataProvider;
		// Every StatisticKind gets a calculator here; a kind left out would only ever produce
		// zero-valued entries in makeEntry.
		quantityCalculators.put(StatisticKind.WORDS_LEARNING, new AnswerSetSize(LearningStatus.LEARNING));
		quantityCalculators.put(StatisticKind.WORDS_LEARNED, new AnswerSetSize(LearningStatus.LEARNED));
		quantityCalculators.put(StatisticKind.WORDS_REPEATED, new AnswerSetSize(LearningStatus.REPEATED));
		quantityCalculators.put(StatisticKind.TIME_LEARNING, new ElapsedTime(ElapsedType.LEARNING));
		quantityCalculators.put(StatisticKind.TIME_REPEATED, new ElapsedTime(ElapsedType.REPEATING));
		quantityCalculators.put(StatisticKind.TIME_COMMON, new ElapsedTime(ElapsedType.TOTAL));
		quantityCalculators.put(StatisticKind.QUALITY_RIGHT, new RightCount());
		quantityCalculators.put(StatisticKind.QUALITY_WRONG, new WrongCount());

		// Word totals also read from the data store, while time and quality totals work only from
		// the stats map.
		totalCalculators.put(TotalValue.TOTAL_WORDS_LEARNED, new StatusRecordCount(LearningStatus.LEARNED, this.dataProvider));
		totalCalculators.put(TotalValue.TOTAL_WORDS_LEARNING, new StatusRecordCount(LearningStatus.LEARNING, this.dataProvider));
		totalCalculators.put(TotalValue.TOTAL_WORDS_TOTAL, new BaseRecordCount(this.dataProvider));
		totalCalculators.put(TotalValue.TOTAL_WORDS_CATEGORIES, new BaseCount(this.dataProvider));
		
		totalCalculators.put(TotalValue.TOTAL_TIME_LEARNING, new StatusSum(ElapsedType.LEARNING));
		totalCalculators.put(TotalValue.TOTAL_TIME_REPEATING, new StatusSum(ElapsedType.REPEATING));
		totalCalculators.put(TotalValue.TOTAL_TIME, new StatusSum(ElapsedType.TOTAL));
		
		totalCalculators.put(TotalValue.TOTAL_QUALITY_LEARNING, new RightPercent());
		totalCalculators.put(TotalValue.TOTAL_QUALITY_REPEATING, new RightRepeatPercent());
	}
	
	private i_2 makeEntry(StatisticKind kind, long day, SessionStats stats, Selection2 selection) {
		i_2 entry = new i_2();
		entry.g(day);
		// The 0f set here stays unless stats is non-null and kind has a calculator, so days
		// without a session come out as zero.
		entry.e(0f);
		
		if (stats != null ) {
			if (quantityCalculators.containsKey(kind)) {
				float value = quantityCalculators.get(kind).calculate(stats, selection);
				entry.e(value);
			}
		}
		return entry;
	}

	public long getTotal(TotalValue totalKind, Selection2 selection) {
		if (totalCalculators != null) {
			MapStatisticFunction calc = totalCalculators.get(totalKind);
			if (calc != null) {
				// TOTAL_TIME is computed with a null selection, so it ignores the active filter;
				// every other total receives it. A total kind with no calculator gives 0.
				switch (totalKind) {
				case TOTAL_TIME:
					return calc.calculate(statsByDate, null);
				default:
					return calc.calculate(statsByDate, selection);
				}
			}
		}
		return 0L;
	}

	public boolean fillMissingDays() {
		if (statsByDate ==null) return false; 
		
		final long ONE_DAY = TimeUnit.DAYS.toMillis(1);
		// Several timestamps on the same day share one bucket, and only the last one iterated
		// keeps its key.
		for (Long time : statsByDate.keySet() ){
			Long day = time/ONE_DAY;
			dayValues.put(day, time);
			maxDay = Math.max(day, maxDay);
			minDay = Math.min(day, minDay);
		}
		Set<Long> dates = dayValues.keySet();
		// Ranges shorter than eight days are widened backwards to a span of eight, e.g. days 97 to
		// 100 (difference 3) become 92 to 100, giving nine points.
		if (maxDay - minDay < 8) {
			minDay -= (8 - (maxDay - minDay));
		}
		for (long i = minDay; i <= maxDay; i++) {
			if (!dates.contains(i)){
				dayValues.put(i, new Long(-1));
			}
		}
		return true;
	}
	
	public List<i_2> getEntries(StatisticKind kind, Selection2 selection) {
		final List<i_2> entries = new ArrayList<>();
		for (long i = minDay; i <= maxDay; i++) {
			SessionStats stats = statsByDate.get(dayValues.get(i));
			// Padding days hold -1 and take the null branch, giving zero-valued entries without
			// consulting any calculator.
			if (dayValues.get(i) != -1L)
				entries.add(makeEntry(kind, i, stats, selection));
			else 
				entries.add(makeEntry(kind, i, null, null));
		}
		return entries;
	}
}

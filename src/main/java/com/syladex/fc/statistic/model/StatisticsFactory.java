/*
 * Global access point that returns one StatisticsHubImpl instance, created when this class loads;
 * its abstract methods hand out WordStatistic, DayStatistics, ExerciseInfo, StatisticList and
 * StatisticItem objects.
 */
package com.syladex.fc.statistic.model;

import com.syladex.fc.statistic.box.StatisticsHubImpl;

public abstract class StatisticsFactory {
	private static StatisticsFactory instance = new StatisticsHubImpl();

	public static StatisticsFactory getInstance() {
		return instance;
	}
	
	public abstract WordStatistic getWordFactory();
	
	public abstract DayStatistics getHistoryFactory();
		
	public abstract ExerciseInfo getInfoFactory();

	public abstract StatisticList getStageFactory();

	public abstract StatisticItem getItemFactory();
		
}

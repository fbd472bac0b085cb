/*
 * Supplies the box-based implementations for the StatisticsFactory slots: item, stage, info,
 * history and word calls return a new Box, BoxContainer, Game, GameOptions and StatisticImpl.
 * Every call creates a new object, and nothing is cached or shared between calls.
 */
package com.syladex.fc.statistic.box;

import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.ExerciseInfo;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;
import com.syladex.fc.statistic.model.StatisticsFactory;
import com.syladex.fc.statistic.model.WordStatistic;

public class StatisticsHubImpl extends StatisticsFactory {

    @Override
    public StatisticItem getItemFactory() {
        return new Box();
    }

    @Override
    public StatisticList getStageFactory() {
        return new BoxContainer();
    }

    @Override
    public ExerciseInfo getInfoFactory() {
        return new Game();
    }

    @Override
    public DayStatistics getHistoryFactory() {
        return new GameOptions();
    }

    @Override
    public WordStatistic getWordFactory() {
        return new StatisticImpl();
    }
}

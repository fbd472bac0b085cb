package com.syladex.fc.statistic.model

import app.model.DbEntity
import app.model.Lifecycle

/**
 * Lookups, removals and inserts are declared nullable, so callers must handle a null
 * StatisticItem.
 */
interface StatisticList : DbEntity, Lifecycle {
    fun getItem(index: Int): StatisticItem?

    fun addItem(statisticItem: StatisticItem): StatisticItem?
    fun removeItem(statisticItem: StatisticItem)
    fun removeAt(index: Int): StatisticItem?

    fun peekFirst() : StatisticItem?
    fun insertItem(statisticItem: StatisticItem): StatisticItem?

    val items: List<StatisticItem>
    val size: Int
    val last: StatisticItem?
    fun replaceItem(statisticItem: StatisticItem): StatisticItem?
    fun clear()

}

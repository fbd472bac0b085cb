/*
 * Declares an ordered collection of statistic items that is also a DbEntity and a Lifecycle, with
 * lookups by index, by id and to neighbouring items.
 */
package com.syladex.fc.statistic.model

import app.model.DbEntity
import app.model.Lifecycle

/**
 * Lookups are declared nullable, so callers must handle a null StatisticItem.
 */
interface StatisticList : DbEntity, Lifecycle {
    fun getItem(index: Int): StatisticItem?

    fun previousItem(statisticItem: StatisticItem): StatisticItem?
    fun addItem(statisticItem: StatisticItem)
    /**
     * Ids here are Int, while the session maps in the calculators are keyed by Long.
     */
    fun findById(id: Int): StatisticItem?

    fun peekFirst() : StatisticItem?
    fun nextItem(statisticItem: StatisticItem): StatisticItem?

    val items: List<StatisticItem>
    val size: Int
    val last: StatisticItem?
    fun firstLearnedItem(statisticItem: StatisticItem): StatisticItem?
    fun clear()

}

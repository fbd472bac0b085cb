/*
 * Adds up each session's score for the configured elapsed type and optional selection across the
 * whole map; an empty map gives zero.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.learning.status.ElapsedType
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.MapStatisticFunction

class StatusSum(private val _status: ElapsedType) : MapStatisticFunction {
    override fun calculate(statistics: Map<Long, SessionStats>, pair: Selection2?): Long {
        // Each session's value becomes Long before summing.
        return statistics.values.sumOf { it.findScore(_status, pair).toLong() }
    }

}

/*
 * Reads one session's score for the configured elapsed type and optional selection, and widens it
 * to Long.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.learning.status.ElapsedType
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.StatisticFunction

class ElapsedTime(private val _status: ElapsedType) : StatisticFunction {
    override fun calculate(statistic: SessionStats, pair: Selection2?): Long {
        return statistic.findScore(_status, pair).toLong()
    }

}

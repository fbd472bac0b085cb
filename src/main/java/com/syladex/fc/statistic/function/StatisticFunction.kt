/*
 * Contract for a statistic from one session, optionally narrowed by a selection.
 */
package com.syladex.fc.statistic.function

import app.filter.Selection2
import app.statistic.userstatistic.SessionStats

interface StatisticFunction {
    fun calculate(statistic: SessionStats, pair: Selection2?) : Long
}

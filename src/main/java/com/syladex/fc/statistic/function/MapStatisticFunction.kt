/*
 * Contract for a statistic over many sessions keyed by Long, optionally narrowed by a selection.
 */
package com.syladex.fc.statistic.function

import app.filter.Selection2
import app.statistic.userstatistic.SessionStats

interface MapStatisticFunction {
    fun calculate(statistics: Map<Long, SessionStats>, pair: Selection2?) : Long
}

/*
 * Counts the ids that one session lists for the configured learning status and optional selection,
 * giving zero when that list is null.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.learning.status.LearningStatus
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.StatisticFunction

class AnswerSetSize(private val _status: LearningStatus) : StatisticFunction {
    override fun calculate(statistic: SessionStats, pair: Selection2?): Long {
        return statistic.listIds(_status, pair)?.size?.toLong() ?: 0
    }

}

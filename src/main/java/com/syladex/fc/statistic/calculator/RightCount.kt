/*
 * Counts right answers in one session by adding RIGHT and RIGHT_REPEAT outcomes from
 * countMistakes, each filtered by the optional selection.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.learning.status.AnswerOutcome
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.StatisticFunction

class RightCount() : StatisticFunction {
    override fun calculate(statistic: SessionStats, pair: Selection2?): Long {
        return statistic.countMistakes(AnswerOutcome.RIGHT, pair).toLong() + statistic.countMistakes(AnswerOutcome.RIGHT_REPEAT, pair).toLong()
    }

}

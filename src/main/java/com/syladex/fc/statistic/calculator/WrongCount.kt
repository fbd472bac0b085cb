/*
 * Counts wrong answers in one session by adding WRONG and WRONG_REPEAT outcomes for the optional
 * selection, forming the sum before widening to Long.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.learning.status.AnswerOutcome
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.StatisticFunction

class WrongCount() : StatisticFunction {
    override fun calculate(statistic: SessionStats, pair: Selection2?): Long {
        return (statistic.countMistakes(AnswerOutcome.WRONG, pair) + statistic.countMistakes(AnswerOutcome.WRONG_REPEAT, pair)).toLong()
    }

}

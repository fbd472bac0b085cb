/*
 * Computes the percentage of repeat answers that were right, across all sessions, from
 * RIGHT_REPEAT and WRONG_REPEAT counts; an empty map yields 100.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.learning.status.AnswerOutcome
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.MapStatisticFunction

class RightRepeatPercent() : MapStatisticFunction {
    override fun calculate(statistics: Map<Long, SessionStats>, pair: Selection2?): Long {
        var rightCount = 0L
        var fullCount = 0L

        statistics.forEach { entry ->
            rightCount += entry.value.countMistakes(AnswerOutcome.RIGHT_REPEAT, pair)
            fullCount += entry.value.countMistakes(AnswerOutcome.WRONG_REPEAT, pair)
        }
        // The denominator is repeat wrong plus repeat right, so 1 right and 2 wrong give 33.33,
        // truncated to 33.
        fullCount += rightCount

        // Without any answers the result is 100 percent
        return (if (fullCount != 0L) (rightCount.toFloat() / fullCount) else 1f).times(100).toLong()
    }

}

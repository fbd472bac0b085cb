/*
 * Computes the whole-number percentage of first-attempt answers that were right, across every
 * session in the map.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.learning.status.AnswerOutcome
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.MapStatisticFunction

class RightPercent() : MapStatisticFunction {
    override fun calculate(statistics: Map<Long, SessionStats>, pair: Selection2?): Long {
        var rightCount = 0L
        var fullCount = 0L

        statistics.forEach { entry ->
            rightCount += entry.value.countMistakes(AnswerOutcome.RIGHT, pair)
            fullCount += entry.value.countMistakes(AnswerOutcome.WRONG, pair)
        }
        // The denominator is wrong plus right, so 2 right and 1 wrong give 66.67, truncated to 66.
        fullCount += rightCount

        // Without any answers the result is 100 percent
        return (if (fullCount != 0L) (rightCount.toFloat() / fullCount) else 1f).times(100).toLong()
    }

}

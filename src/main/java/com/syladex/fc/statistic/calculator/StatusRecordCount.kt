/*
 * Counts lessons whose learning phase matches the configured status, across every description in
 * the data store, and ignores the session map. A selection restricts the count to descriptions
 * whose language pair contains both items.
 */
package com.syladex.fc.statistic.calculator

import app.filter.Selection2
import app.learning.status.LearningStatus
import app.model.DataStore
import app.statistic.userstatistic.SessionStats
import com.syladex.fc.statistic.function.MapStatisticFunction
import com.syladex.fc.statistic.model.WordStatistic

class StatusRecordCount(private val _status: LearningStatus, private val _entireDatabase: DataStore) : MapStatisticFunction {
    /**
     * Maps the status to lesson phases: LEARNED matches HAVE_LEARNED, LEARNING matches either
     * Leitner or game learning, and any other status matches nothing, so the count is zero.
     */
    private fun equalsStatus(learnStage: WordStatistic.LearnStage) : Boolean{
        return when (_status) {
            LearningStatus.LEARNED -> learnStage == WordStatistic.LearnStage.HAVE_LEARNED
            LearningStatus.LEARNING -> learnStage == WordStatistic.LearnStage.LEITNER_LEARNING || learnStage == WordStatistic.LearnStage.GAME_LEARNING
            else -> false
        }
    }
    override fun calculate(statistics: Map<Long, SessionStats>, pair: Selection2?): Long {
        return if (pair != null) {
            _entireDatabase.descriptions
                .filter { x ->
                    x.getLanguagePair().containsBoth(pair.selectedItem, pair.unselectedItem)
                }.sumOf { description -> description.lessons.count { equalsStatus(it.state.learnPhase)} }.toLong()
        } else {
            _entireDatabase.descriptions.sumOf { description -> description.lessons.count { equalsStatus(it.state.learnPhase) } }.toLong()
        }
    }

}

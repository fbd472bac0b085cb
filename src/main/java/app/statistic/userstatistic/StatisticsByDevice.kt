/*
 * Combines one day's sessions from several devices into a single SessionStats. Scores and mistake
 * counts are summed over devices, and record ids are merged as a union.
 */
package app.statistic.userstatistic

import app.filter.Selection2
import app.learning.status.AnswerOutcome
import app.learning.status.ElapsedType
import app.learning.status.LearningStatus

class StatisticsByDevice : SessionStats {
    private var itemsByDevice: MutableMap<String, TrainingSession> = LinkedHashMap()

    /**
     * Reused by listIds: each call clears and refills this set and returns it, so a result held
     * from an earlier call changes too.
     */
    private val recordIds: MutableSet<Int> = LinkedHashSet()

    /**
     * A second item for the same device id replaces the first.
     */
    fun putItem(deviceId: String, item: TrainingSession) {
        itemsByDevice[deviceId] = item
    }

    override fun findScore(type: ElapsedType, pair: Selection2?): Long {
        var score = 0L
        for (item in itemsByDevice.values) {
            score += item.findScore(type, pair)
        }
        return score
    }

    override fun countMistakes(type: AnswerOutcome, pair: Selection2?): Int {
        var count = 0
        for (item in itemsByDevice.values) {
            count += item.countMistakes(type, pair)
        }
        return count
    }

    override fun listIds(status: LearningStatus, pair: Selection2?): Set<Int> {
        recordIds.clear()
        for (item in itemsByDevice.values) {
            val list = item.listIds(status, pair)
            recordIds.addAll(list)
        }
        return recordIds
    }
}

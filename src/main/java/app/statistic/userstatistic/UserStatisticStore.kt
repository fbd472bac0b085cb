/*
 * Contract for a store of sessions keyed by time and device, with paired startCounting and
 * stopCounting calls for timing and a per-time summary across devices.
 */
package app.statistic.userstatistic

import app.filter.Selection2
import app.model.DbEntity
import app.model.Lifecycle
import app.learning.status.ElapsedType

interface UserStatisticStore : DbEntity, Lifecycle {
    val items: Map<Long, Map<String, TrainingSession>>
    fun addItem(uStatistic: TrainingSession)
    fun deleteAll()
    fun startCounting(type: ElapsedType, languagePair: Selection2?): String
    fun stopCounting(uniqueId: String)

    val current: TrainingSession

    val statisticsByTime: Map<Long, SessionStats>
}

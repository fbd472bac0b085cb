/*
 * Contract for a switchable log of actions on app objects. There is one add method per object
 * kind, and start and stop switch recording on and off. entries exposes what is held. The contains
 * methods report whether an action of a given type is logged for a UUID.
 */
package app.model

import com.syladex.fc.statistic.model.StatisticItem
import com.syladex.fc.statistic.model.WordStatistic
import java.util.UUID

interface ObjectActionLog : Lifecycle {
    fun clearAll()
    val entries: Set<ObjectActionEntry>
    fun addWord(objectActionType: ActionType, word: Card)
    fun addBox(objectActionType: ActionType, box: StatisticItem)
    fun addEntry(objectAction: ObjectAction)
    fun addStatistic(objectActionType: ActionType, state: WordStatistic)
    fun isEnabled(): Boolean
    fun start()
    fun stop()
    fun addRecord(objectActionType: ActionType, record: Lesson)
    fun addCategory(objectActionType: ActionType, category: Description)
    fun addMedia(objectActionType: ActionType, media: ItemList)
    fun containsUuidString(objectActionType: ActionType, uuid: String?): Boolean
    fun containsUuid(objectActionType: ActionType, uuid: UUID?): Boolean
}

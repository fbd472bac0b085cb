/*
 * Keeps an in-memory, insertion-ordered log of add and delete actions on words, records,
 * categories, boxes, statistics and media, mirrored in the objects_actions_log table. open reloads
 * every row into the set, and each add method creates an entry and persists it at once, but only
 * between start and stop. close writes every held entry back to the table. The contains lookups
 * scan only the in-memory set, so they see what open loaded plus what was added since.
 */
package app.db

import android.text.TextUtils
import app.model.ActionType
import app.model.Card
import app.model.DbEntity
import app.model.Description
import app.model.ItemList
import app.model.Lesson
import app.model.ObjectAction
import app.model.ObjectActionEntry
import app.model.ObjectActionLog
import app.model.ObjectType
import app.util.CommonUtils
import com.syladex.fc.statistic.model.StatisticItem
import com.syladex.fc.statistic.model.WordStatistic
import java.util.UUID

class ObjectActionLogStore : ObjectActionLog{
    /**
     * LinkedHashSet keeps entries in the order they were loaded or added.
     */
    private val entriesSet = LinkedHashSet<ObjectActionEntry>()
    /**
     * Starts false, so nothing is logged until start is called.
     */
    private var enabled = false
    override fun open() {
        val cursor = BaseDbEntity.database.rawQuery("Select * from objects_actions_log", null)
        var entry: ObjectActionEntry
        entriesSet.clear()
        if (cursor.moveToFirst()) {
            do {
                entry = ObjectActionEntry()
                // Column 0 is the id; bindCursor does not set entityId, so it is assigned here
                // before binding.
                val itemId = cursor.getInt(0)
                entry.entityId = itemId
                entry.bindCursor(cursor, null)
                entriesSet.add(entry)
            } while (cursor.moveToNext())
        }
        cursor.close()
    }

    private fun clearTable() {
        BaseDbEntity.database.delete("objects_actions_log", null, null)
    }

    /**
     * Takes the target's UUID and id and stamps the current date, then adds the entry to the set;
     * callers call close on the result so its row is inserted.
     */
    private fun newEntry(objectActionType: ActionType, type: ObjectType, entity: DbEntity): ObjectActionEntry {
        val entry = ObjectActionEntry()
        entry.uuid2 = entity.uuid
        entry.objectId = entity.id
        entry.actionType = objectActionType
        entry.type = type
        entry.date = CommonUtils.getCurrentDate()
        entriesSet.add(entry)
        return entry
    }

    override fun delete() = clearAll()

    /**
     * Empties both the table and the set, so later lookups and close see no old entries.
     */
    override fun clearAll() {
        clearTable()
        entriesSet.clear()
    }

    override fun close() {
        for (x in entriesSet) {
            x.close()
        }
    }

    override val entries: Set<ObjectActionEntry>
        get() = entriesSet.toSet()

    override fun start() {
        enabled = true
    }

    override fun stop() {
        enabled = false
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun addWord(objectActionType: ActionType, word: Card) {
        if (enabled) {
            newEntry(objectActionType, ObjectType.WORD, word).close()
        }
    }

    override fun addRecord(objectActionType: ActionType, record: Lesson) {
        if (enabled) {
            newEntry(objectActionType, ObjectType.RECORD, record).close()
        }
    }

    override fun addCategory(objectActionType: ActionType, category: Description) {
        if (enabled) {
            newEntry(objectActionType, ObjectType.CATEGORY, category).close()
        }
    }

    override fun addBox(objectActionType: ActionType, box: StatisticItem) {
        if (enabled) {
            newEntry(objectActionType, ObjectType.BOX, box).close()
        }
    }

    override fun addStatistic(objectActionType: ActionType, state: WordStatistic) {
        if (enabled) {
            newEntry(objectActionType, ObjectType.STATISTIC, state).close()
        }
    }

    override fun addMedia(objectActionType: ActionType, media: ItemList) {
        if (enabled) {
            newEntry(objectActionType, ObjectType.MEDIA, media).close()
        }
    }

    override fun addEntry(objectAction: ObjectAction) {
        if (enabled) {
            // Only ObjectActionEntry instances are accepted; any other implementation throws
            // ClassCastException. The entry is only kept in memory here and reaches the table when
            // the store's close runs.
            entriesSet.add(objectAction as ObjectActionEntry)
        }
    }

    override fun containsUuidString(objectActionType: ActionType, uuid: String?): Boolean {
        // Null or empty UUIDs never match.
        if (TextUtils.isEmpty(uuid)) {
            return false
        }
        for (entry in entriesSet) {
            // Compares the stored UUID's string form with the given text, so the text must use the
            // UUID.toString format; the action type must also match.
            if (entry.uuid2?.toString() == uuid && entry.actionType === objectActionType) return true
        }
        return false
    }

    override fun containsUuid(objectActionType: ActionType, uuid: UUID?): Boolean {
        // A null UUID returns false without scanning.
        return if (uuid != null) {
            containsUuidString(objectActionType, uuid.toString())
        } else {
            false
        }
    }
}

/*
 * Represents one row of objects_actions_log. The store positions a cursor and bindCursor reads the
 * row from it. close then inserts or updates the row, depending on whether the entry already has
 * an id. Column maps each field to its SQL name, and its ordinal gives the field's cursor index.
 */
package app.model

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import app.db.BaseDbEntity
import app.util.CommonUtils
import java.util.Date
import java.util.UUID

class ObjectActionEntry : BaseDbEntity(), ObjectAction {
    /**
     * Entries are read by their store through bindCursor, so there is nothing to open.
     */
    override fun open() {
    }

    override fun delete() {
        if (isReady) {
            // Removes only the row matching entityId; the store's in-memory set is not touched.
            database.delete("objects_actions_log", Column.ID.toString() + " = ?", arrayOf(entityId.toString()))
        }
    }

    override fun close() {
        if (isReady) {
            val cv = ContentValues()
            val id: Int
            // Ensures a non-null uuid, so the stored string is a real UUID.
            if (uuid2 == null) {
                uuid2 = CommonUtils.randomUuid()
            }
            cv.put(Column.OBJECT_ID.toString(), objectId)
            cv.put(Column.UUID.toString(), uuid2.toString())
            // Enums are stored by name, for example "WORD", and read back with fromName; a null
            // type is stored as "null" and reads back as null.
            cv.put(Column.TYPE.toString(), type.toString())
            cv.put(Column.ACTION_TYPE.toString(), actionType.toString())
            cv.put(Column.DATE.toString(), date.time)
            // A negative id means the row was never inserted. insert returns the new row id, or -1
            // if it fails; -1 leaves the entry to be inserted again on the next close.
            if (entityId < 0) {
                id = database.insert("objects_actions_log", null, cv).toInt()
                entityId = id
            } else {
                // re-insert under the same id if the row has gone missing
                if (!existsRow("objects_actions_log", Column.ID.toString(), entityId)) {
                    // Writes the explicit id so the restored row keeps its previous key.
                    cv.put(Column.ID.toString(), entityId)
                    id = database.insert("objects_actions_log", null, cv).toInt()
                    entityId = id
                } else {
                    database.update("objects_actions_log", cv, Column.ID.toString() + " = ?", arrayOf(entityId.toString()))
                }
            }
        }
    }

    override fun bindCursor(cursor: Cursor?, obj: Any?) {
        if (cursor != null) {
            // Cursor indices are the Column ordinals, so this relies on the table's columns being
            // in the same order as the enum.
            val buf = cursor.getString(Column.UUID.ordinal)
            uuid2 = if (TextUtils.isEmpty(buf)) {
                // A row with no uuid gets a fresh random one, which is saved only on the next
                // close.
                CommonUtils.randomUuid()
            } else {
                CommonUtils.parseUuid(buf)
            }
            objectId = cursor.getInt(Column.OBJECT_ID.ordinal)
            type = ObjectType.fromName(cursor.getString(Column.TYPE.ordinal))
            actionType = ActionType.fromName(cursor.getString(Column.ACTION_TYPE.ordinal))
            date = CommonUtils.dateFromMillis(cursor.getLong(Column.DATE.ordinal))
        }
    }

    enum class Column(private val newName: String) {
        ID("id"),
        OBJECT_ID("object_id"),
        UUID("uuid"),
        TYPE("type"),
        ACTION_TYPE("action_type"),
        // quoted because date is an SQL keyword
        DATE("\'date\'");

        override fun toString(): String {
            return newName
        }

    }

    override var type: ObjectType? = null
    override var actionType: ActionType? = null
    /**
     * Defaults used until bindCursor or the store fills the fields.
     */
    override var objectId: Int? = -1
    override var date: Date = CommonUtils.getEpochDate()
    // backed by the base entity's uuid
    override var uuid2: UUID?
        get() = uuid
        set(value) {
            uuid = value
        }

}

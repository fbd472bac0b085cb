/*
 * Fields of one logged action: target object id, UUID, kind, action, date.
 */
package app.model

import java.util.Date
import java.util.UUID

interface ObjectAction : Lifecycle, CursorBinder, DbEntity {
    var objectId: Int?
    var uuid2: UUID?
    var type: ObjectType?
    var actionType: ActionType?
    var date: Date
}

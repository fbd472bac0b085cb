/*
 * One sync log entry (device id, revision, date and count), converted to and from LogProto with
 * the date stored as milliseconds.
 */
package sync.model

import app.util.CommonUtils
import progress.LogProto
import java.util.Date

// log of sync
class SyncLog() {

    var deviceId: String = ""
    /**
     * Stays -1 unless the proto constructor or a caller sets it; the date defaults to the moment
     * the object is created.
     */
    var revision: Long = -1
    var date: Date = CommonUtils.getCurrentDate()
    var count: Int = 0

    constructor(log: LogProto) : this() {
        deviceId = log.deviceId
        revision = log.revision
        date = CommonUtils.dateFromMillis(log.date)
        count = log.count
    }

    fun toProto(): LogProto.Builder {
        val builder = LogProto.newBuilder()
        builder.setDeviceId(deviceId)
        builder.setRevision(revision)
        builder.setDate(date.time)
        builder.setCount(count)
        return builder
    }

}

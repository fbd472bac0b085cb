/*
 * Holds one device's id, name, status and last-seen and last-sync times, converting to and from
 * DeviceProto with the dates carried as millisecond values.
 */
package sync.model

import app.util.CommonUtils
import progress.DeviceProto
import java.util.Date

class SyncDevice() {
    var id: String = ""
    var name: String = ""

    var status: DeviceStatus = DeviceStatus.INACTIVE

    var lastSeen: Date = CommonUtils.getEpochDate()
    var lastSync: Date = CommonUtils.getEpochDate()

    /**
     * Unknown status ids become INACTIVE through DeviceStatus.fromId.
     */
    constructor(device: DeviceProto) : this() {
        id = device.id
        name = device.name
        status = DeviceStatus.fromId(device.status)
        lastSeen = CommonUtils.dateFromMillis(device.lastSeen)
        lastSync = CommonUtils.dateFromMillis(device.lastSync)
    }

    /**
     * Returns the unbuilt builder, which SyncManager adds straight into its parent message.
     */
    fun toProto(): DeviceProto.Builder {
        val builder = DeviceProto.newBuilder()
        builder.setId(id)
        builder.setName(name)
        builder.setStatus(status.id)
        builder.setLastSeen(lastSeen.time)
        builder.setLastSync(lastSync.time)
        return builder
    }

}

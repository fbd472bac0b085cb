/*
 * Keeps the sync record of known devices and a capped log history, reading and writing it as a
 * SyncProto file. load replaces both lists from a file; save first registers this device if it is
 * missing, appends a log entry and refreshes every device's status, then writes both lists. This
 * device is found by comparing deviceName with each stored id, so every lookup and status flag
 * depends on that one value. Logs are stored oldest first and read newest first through getLog.
 */
package sync.model

import android.app.Activity
import app.backup2.AppSettings
import app.util.CommonUtils
import app.util.Logger2
import com.syladex.flashcards.main.LanguageHost
import progress.SyncProto
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date

class SyncManager(parent: LanguageHost) {
    private var loaded: Boolean = false

    private val parent: LanguageHost = parent

    private val host: LanguageHost
        get() = parent

    private val devices: MutableList<SyncDevice> = mutableListOf<SyncDevice>()
    private val logs: MutableList<SyncLog> = mutableListOf<SyncLog>()

    private var current: AppSettings = AppSettings.getInstance()

    private val deviceName: String
        get() {
            val activity: Activity = host.activity
            return CommonUtils.getDeviceId(activity)
        }

    private val deviceModel: String
        get() = CommonUtils.getDeviceName()

    /**
     * Sentinel returned by findActiveIndex when no stored id equals deviceName.
     */
    private val noIndex = -1
    private val maxLogs = 100

    /**
     * Adds this device only when it is absent, so repeated saves do not duplicate it.
     */
    private fun addCurrentDevice() {
        if (!hasActiveDevice())
            devices.add(createDevice())
    }

    private fun addLog() {
        if (hasActiveDevice()) {
            val log = createLog()

            if (log != null) {
                logs.add(log)

                // Trims from the front, oldest first: 100 stored logs plus a new one leaves the
                // former entries 2 to 101.
                while (logs.count() > maxLogs)
                    logs.removeAt(0)
            }
        }
    }

    private fun createDevice(): SyncDevice {
        val device = SyncDevice()

        device.id = deviceName
        device.name = deviceModel
        device.status = DeviceStatus.ACTIVE
        device.lastSeen = CommonUtils.getCurrentDate()
        device.lastSync = CommonUtils.getCurrentDate()

        return device
    }

    /**
     * Returns null when this device is not in the list; revision is set to the device's position
     * in that list.
     */
    private fun createLog(): SyncLog? {
        val index = findActiveIndex()

        if (index != noIndex) {
            val log = SyncLog()

            log.deviceId = devices[index].id
            log.revision = index.toLong()
            log.date = CommonUtils.getCurrentDate()

            return log
        }

        return null
    }

    /**
     * Returns the first match, so if ids repeat, later entries are never chosen.
     */
    private fun findActiveIndex(): Int {
        for (i in 0 until devices.count()) {
            if (isActive(devices[i]))
                return i
        }

        return noIndex
    }

    private fun isActive(device: SyncDevice): Boolean {
        return deviceName == device.id
    }

    val activeDevice: SyncDevice?
        get() {
            if (hasActiveDevice()) {
                val index = findActiveIndex()
                if (index != noIndex)
                    return devices[index]

            }
            return null
        }

    /**
     * Index counts back from the newest log: with three logs, getLog(0) returns logs[2] and
     * getLog(3) returns null.
     */
    fun getLog(index: Int): SyncLog? {
        if (logs.count() > index)
            return logs[logs.count() - index - 1]
        else
            return null
    }

    fun hasActiveDevice(): Boolean {
        return findActiveIndex() != noIndex
    }

    val lastSyncDate: Date?
        get() {
            val log = getLog(0)
            return log?.date
        }

    /**
     * True only when the newest log was written by this device.
     */
    fun isLatestLogOfDevice(): Boolean {
        val log = getLog(0)

        return log != null && log.deviceId == deviceName
    }

    /**
     * The whole file is parsed before the lists are touched, so a read or parse failure leaves the
     * current data intact and returns false.
     */
    fun load(srcFile: File): Boolean {
        try {
            val proto = FileInputStream(srcFile).use { stream -> SyncProto.parseFrom(stream) }

            parseSync(proto)

            loaded = true
            return true
        } catch (e: java.lang.Exception) {
            Logger2.error("load", e)
        }

        return false
    }

    /**
     * Changes nothing and returns false when this device is absent; otherwise only devices whose
     * id matches are marked ACTIVE.
     */
    private fun updateActiveFlags(): Boolean {
        if (hasActiveDevice()) {
            devices.forEach() {
                it.status = if (isActive(it)) DeviceStatus.ACTIVE else DeviceStatus.INACTIVE
            }
            return true
        }
        return false
    }

    private fun toProto(): SyncProto.Builder {
        val builder = SyncProto.newBuilder()
        devices.forEach {
            builder.addDevices(it.toProto())
        }
        logs.forEach {
            builder.addLogs(it.toProto())
        }

        return builder
    }

    /**
     * Replaces rather than merges: both lists are cleared, then the file's entries are added in
     * stored order.
     */
    private fun parseSync(proto: SyncProto) {
        devices.clear()
        logs.clear()

        for (i in 0 until proto.devicesCount) {
            val device = proto.getDevices(i)
            devices.add(SyncDevice(device))
        }

        for (i in 0 until proto.logsCount) {
            val log = proto.getLogs(i)
            logs.add(SyncLog(log))
        }
    }

    /**
     * Order matters: the device must be added first, because addLog records nothing unless this
     * device is present and updateActiveFlags would otherwise do nothing. A failed write is logged
     * and returns false, while the in-memory additions remain.
     */
    fun save(dstFile: File): Boolean {
        addCurrentDevice()
        addLog()
        updateActiveFlags()

        try {
            var builder = toProto()
            if (builder != null) {
                FileOutputStream(dstFile).use { stream -> builder.build().writeTo(stream) }
                return true
            }
        } catch (e: java.lang.Exception) {
            Logger2.error("save", e)
        }
        return false
    }


}

/*
 * Keeps training sessions in memory, keyed by time and then by device label. They are loaded from
 * the user_statistic table on open and deleted in one database transaction. Timing takes two
 * calls: startCounting records a start time under a random id, and stopCounting adds the elapsed
 * milliseconds to today's session for this device. That session is created on demand if it does
 * not exist yet.
 */
package app.statistic.userstatistic

import app.filter.Selection2
import app.db.BaseDbEntity
import app.learning.status.ElapsedType
import app.util.CommonUtils
import kotlin.math.abs

class SqliteUserStatisticStore(_currentDeviceId: String) : BaseDbEntity(), UserStatisticStore {
    var deviceId: String = _currentDeviceId
        private set
    /**
     * The outer key is each session's elapsedTime and the inner key is its label; storing a
     * session with an existing pair replaces the earlier one.
     */
    private val itemsByTime: MutableMap<Long, MutableMap<String, TrainingSession>> = LinkedHashMap()

    /**
     * Rebuilt on every read of statisticsByTime; callers get this same map, which changes on the
     * next read.
     */
    private val statisticsCache: MutableMap<Long, SessionStats> = LinkedHashMap()

    /**
     * Open timers by id; an entry stays here from startCounting until stopCounting is called with
     * its id.
     */
    private val countingByUuid: MutableMap<String, CountingInfo> = LinkedHashMap()
    private fun storeItem(item: TrainingSession) {
        val time = item.elapsedTime
        val label = item.label
        val statisticsByDevice = itemsByTime.getOrPut(time) { LinkedHashMap() }
        statisticsByDevice[label] = item
    }

    /**
     * Builds a session for the given day start and this device, closes it and caches it; current
     * calls this only on a cache miss.
     */
    private fun createItem(time: Long): TrainingSession {
        val item = UserStatisticFactory.userStatisticFactory.newStatistic()
        item.attach(
            this,
            -1
        ) // -1: the record is not stored in the db yet
        item.setDuration(time)
        item.setName(deviceId)
        item.close()
        storeItem(item)
        return item
    }

    override val items: Map<Long, MutableMap<String, TrainingSession>>
        get() = itemsByTime

    /**
     * A session with an empty label is given this device's id, so it fills this device's slot for
     * its time.
     */
    override fun addItem(uStatistic: TrainingSession) {
        if (CommonUtils.isEmpty(uStatistic.label)) {
            uStatistic.setName(deviceId)
        }
        storeItem(uStatistic)
    }

    override fun delete() = deleteAll()

    /**
     * Deletes every cached session inside one transaction, clearing the dirty flag around each
     * delete and setting it back afterwards. The cache is cleared only when no exception escapes,
     * because a rethrow skips the clear.
     */
    override fun deleteAll() {
        try {
            BaseDbEntity.database.beginTransaction()
            for (itemsByDevice in itemsByTime.values) {
                for (item in itemsByDevice.values) {
                    item.setDirty(false)
                    item.delete()
                    item.setDirty(true)
                }
            }
            BaseDbEntity.database.setTransactionSuccessful()
        } catch (e: Exception) {
            throw e
        } finally {
            BaseDbEntity.database.endTransaction()
        }
        itemsByTime.clear()
    }

    /**
     * The returned UUID string must be passed to stopCounting; the start time is taken now.
     */
    override fun startCounting(type: ElapsedType, languagePair: Selection2?): String {
        val uniqueId = CommonUtils.randomUuid().toString()
        val counting = CountingInfo(CommonUtils.currentTimeMillis(), type, languagePair)
        countingByUuid[uniqueId] = counting
        return uniqueId
    }

    /**
     * Returns unchanged when no database is available; otherwise it replaces the whole cache with
     * one session per row, attached and opened by its id.
     */
    override fun open() {
        val db = getDatabase() ?: return
        val cursor = db.rawQuery("select * from user_statistic", null)
        itemsByTime.clear()
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(UserStatistic.Column.ID.ordinal)
                val item = UserStatisticFactory.userStatisticFactory.newStatistic()
                item.attach(this, id)
                item.open()
                storeItem(item)
            } while (cursor.moveToNext())
        }
        cursor.close()
    }

    /**
     * Ids that are unknown or already stopped are ignored.
     */
    override fun stopCounting(uniqueId: String) {
        val counting = countingByUuid[uniqueId]
        if (counting != null) {
            val now = CommonUtils.currentTimeMillis()
            val time = counting.time
            // abs turns a negative difference into a positive one. For example, a start at 1000
            // and a stop at 4000 add 3000 ms to the stored elapsed time for that type and pair.
            val countingTime = abs(now - time)
            // A zero difference writes nothing, but the id is still removed below.
            if (countingTime > 0) {
                // The time goes to the session that is current at stop time, so a span crossing
                // the day boundary is credited to the new day.
                val current = this.current as UserStatistic
                val prevTime = current.getElapsedForItem(counting.type, counting.language_pair)
                current.setElapsed(counting.type, counting.language_pair, prevTime + countingTime)
                current.close()
            }
            countingByUuid.remove(uniqueId)
        }
    }

    /**
     * Looks up today's start time and this device; on a miss it creates, caches and returns a new
     * session, so reading this property can add an entry.
     */
    override val current: TrainingSession
        get() {
            val currentTime = CommonUtils.getTodayStartMillis()
            val byDevice = itemsByTime[currentTime]
            val item = byDevice?.get(deviceId)
            return item ?: createItem(currentTime)
        }

    /**
     * For table 4 and any id of -1 or above, removes every cached session with that id from all
     * days; day maps left empty stay in place.
     */
    override fun onRowChanged(table: Int, id: Int) {
        // 4 is the table type of the user statistics
        if (table == 4 && id >= -1) {
            for (itemsByDevice in itemsByTime.values) {
                itemsByDevice.values.removeIf { it.id == id }
            }
        }
    }

    /**
     * Closes each cached session without clearing the cache.
     */
    override fun close() {
        for (itemsByDevice in itemsByTime.values) {
            for (item in itemsByDevice.values) {
                item.close()
            }
        }
    }

    /**
     * Wraps each day's sessions in a StatisticsByDevice that sums them across devices; the session
     * objects are shared, not copied.
     */
    override val statisticsByTime: Map<Long, SessionStats>
        get() {
            statisticsCache.clear()
            for ((time, itemsByDevice) in itemsByTime) {
                val item = StatisticsByDevice()
                for ((deviceName, stats) in itemsByDevice) {
                    item.putItem(deviceName, stats)
                }
                statisticsCache[time] = item
            }
            return statisticsCache
        }

    /**
     * Holds the start time in milliseconds, plus the type and optional pair that stopCounting
     * credits.
     */
    data class CountingInfo(
        val time: Long,
        val type: ElapsedType,
        val language_pair: Selection2?
    )
}

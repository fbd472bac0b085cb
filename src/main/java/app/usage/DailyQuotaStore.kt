/*
 * Tracks usage against a QuotaConfig in two stages: the first freeUses() calls only bump a
 * persisted counter, after which amounts are added to a per-day map limited by dailyLimit().
 * Callers load from AppSettings, then record uses and read remaining, then save; load adds to the
 * map without clearing it.
 */
package app.usage

import app.backup2.AppSettings
import app.util.CommonUtils
import app.util.Logger2
import java.util.Collections
import java.util.concurrent.TimeUnit

class DailyQuotaStore(
    private val _type: QuotaConfig
) : QuotaStore {
    private var usedToday = 0
    private val usageByDay: MutableMap<Long, Int> = LinkedHashMap()

    /**
     * Whole days since the epoch; for example, a start of day at 1,728,000,000,000 ms divided by
     * 86,400,000 gives day 20000.
     */
    private val currentDay: Long
        get() = CommonUtils.getTodayStartMillis() / TimeUnit.DAYS.toMillis(1)

    override fun load() {
        val preferences = AppSettings.getInstance()
        usedToday = preferences.getInt(_type.usedCountKey(),0)!!
        val default = "" + String.format("%d:%d", currentDay, 0)
        val defaultSet = HashSet<String>()
        defaultSet.add(default)
        val takenDays = preferences.getStringSet(_type.usageLogKey(),defaultSet)
        // Each stored entry is "day:used"; an entry that does not split into exactly two parts is
        // booked as today at the full daily limit, and a number that fails to parse ends the loop,
        // keeping earlier entries.
        try {
            for (dayTakenStr in takenDays) {
                var timestamp = currentDay
                var used = _type.dailyLimit()
                // stored as "day:used"
                val parts = dayTakenStr.split("\\:".toRegex())
                if (parts.size == 2) {
                    timestamp = parts[0].toLong()
                    used = parts[1].toInt()
                }
                usageByDay[timestamp] = used
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("load", e)
        }
    }

    /**
     * During the free stage each call counts as one whatever amountUsed is; with freeUses 3, a
     * fourth call recordUse(2) sets today's entry to 2.
     */
    override fun recordUse(amountUsed: Int) {
        val currentDay = currentDay
        if (usedToday < _type.freeUses()) {
            usedToday += 1
        } else if (!usageByDay.containsKey(currentDay)) {
            usageByDay[currentDay] = amountUsed
        } else {
            usageByDay[currentDay] = amountUsed + usageByDay[currentDay]!!
        }
    }

    override val remaining: Int
        get() {
            if (usedToday < _type.freeUses()) {
                return _type.freeUses() - usedToday
            } else {
                val currentDay = currentDay
                return if (usageByDay.containsKey(currentDay)) {
                    _type.dailyLimit() - usageByDay[currentDay]!!.toInt()
                } else {
                    _type.dailyLimit()
                }
            }
        }

    override fun save() {
        val preferences = AppSettings.getInstance()
        preferences.setInt(_type.usedCountKey(),usedToday)

        // remove older items
        while (usageByDay.size > MAX_ENTRIES) {
            val minValue = Collections.min(usageByDay.keys)
            usageByDay.remove(minValue)
        }

        // logDays
        val logsSet: MutableSet<String> = HashSet()
        for (dayTaken in usageByDay.keys) {
            val logStr: String = "" + String.format("%d:%d", dayTaken, usageByDay[dayTaken])
            logsSet.add(logStr)
        }
        preferences.setStringSet(_type.usageLogKey(),logsSet)
    }

    companion object {
        private const val MAX_ENTRIES = 5
    }
}

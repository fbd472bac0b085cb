package com.syladex.fc.editing.base

import app.dialogs.ServiceProvider
import app.usage.DailyQuotaStore
import app.usage.QuotaStore
import app.usage.UsageType

/**
 * Holds exactly one counter for PRIMARY and one for SECONDARY.
 */
class TranslationUsageCounter {
    private val usageCounters: Map<UsageType, QuotaStore>

    init {
        usageCounters = mapOf(
            Pair(UsageType.PRIMARY, DailyQuotaStore(UsageType.PRIMARY)),
            Pair(UsageType.SECONDARY, DailyQuotaStore(UsageType.SECONDARY))
        )
    }

    private fun isCounterActive(): Boolean {
        return !ServiceProvider.getLoader().isPremium()
    }

    /**
     * Premium users are always allowed. Otherwise the type's remaining uses must exceed 0, and a type
     * without a counter counts as 0.
     */
    fun canUseTranslation(type: UsageType): Boolean {
        return !isCounterActive() || (usageCounters[type]?.remaining ?: 0) > 0
    }

    fun recordUsage(type: UsageType) {
        // Premium usage is never counted.
        if (isCounterActive()) {
            usageCounters[type]?.recordUse(1)
        }
    }

    /**
     * Reloads both counters from storage.
     */
    fun resetCounters() {
        usageCounters.values.forEach { counter ->
            counter.load()
        }
    }

    /**
     * Saves both counters.
     */
    fun saveCounters() {
        usageCounters.values.forEach { counter ->
            counter.save()
        }
    }


}

package com.syladex.fc.editing.base

import app.dialogs.ServiceProvider
import app.core.common.usage.UsageCounter
import app.core.common.usage.UsageCounterImpl
import app.core.common.usage.UsageType

/**
 * Holds exactly one counter for PRIMARY and one for SECONDARY.
 */
class TranslationUsageCounter {
    private val usageCounters: Map<UsageType, UsageCounter>

    init {
        usageCounters = mapOf(
            Pair(UsageType.PRIMARY, UsageCounterImpl(UsageType.PRIMARY)),
            Pair(UsageType.SECONDARY, UsageCounterImpl(UsageType.SECONDARY))
        )
    }

    private fun isCounterActive(): Boolean {
        return !ServiceProvider.getLoader().isPremium
    }

    /**
     * Premium users are always allowed. Otherwise the type's count() must exceed 0, and a type
     * without a counter counts as 0.
     */
    fun canUseTranslation(type: UsageType): Boolean {
        return !isCounterActive() || (usageCounters[type]?.count() ?: 0) > 0
    }

    fun recordUsage(type: UsageType) {
        // Premium usage is never counted.
        if (isCounterActive()) {
            usageCounters[type]?.increment(1)
        }
    }

    /**
     * Resets both counters.
     */
    fun resetCounters() {
        usageCounters.values.forEach { counter ->
            counter.reset()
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

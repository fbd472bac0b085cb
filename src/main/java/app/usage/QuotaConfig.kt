package app.usage

import app.backup2.AppSettings

/**
 * Where a daily quota keeps its counts, and how many uses it allows.
 */
interface QuotaConfig {
    fun usedCountKey(): AppSettings.PreferenceKey
    fun usageLogKey(): AppSettings.PreferenceKey
    fun dailyLimit(): Int
    fun freeUses(): Int
}

package app.usage

import app.backup2.AppSettings.PreferenceKey

/**
 * The dictionary services counted for users without premium: a number of free uses first, then a
 * daily limit.
 */
enum class UsageType(
    private val usedCount: PreferenceKey,
    private val usageLog: PreferenceKey,
    val description: String
) : QuotaConfig {
    PRIMARY(PreferenceKey.PRIMARY_USED_COUNT, PreferenceKey.PRIMARY_USAGE_LOG,
        "You have used today's free dictionary lookups. Premium removes the limit."),
    SECONDARY(PreferenceKey.SECONDARY_USED_COUNT, PreferenceKey.SECONDARY_USAGE_LOG,
        "You have used today's free dictionary lookups. Premium removes the limit.");

    override fun usedCountKey() = usedCount

    override fun usageLogKey() = usageLog

    override fun dailyLimit() = 10

    override fun freeUses() = 30
}

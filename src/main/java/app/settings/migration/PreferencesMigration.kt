/*
 * Moves legacy preferences into the data store's statistics object: the random-words flag, the
 * window size and the per-exercise enable flags. Each preference is removed right after it is
 * copied, so a second run finds nothing to move.
 */
package app.settings.migration

import app.backup2.AppSettings
import app.model.DataStore
import app.settings.update.Settings

object PreferencesMigration {
    fun migratePreferences(params: AppSettings, db: DataStore) {
        val preferences = params.preferences

        val statistics = db.statistics

        var setting = Settings.RANDOM_WORDS
        if (preferences.contains(setting.fullName)) {
            statistics.setRandomWords(preferences.getBoolean(setting.fullName, true))
            preferences.edit().remove(setting.fullName).apply()
        }

        setting = Settings.WINDOW_SIZE
        if (preferences.contains(setting.fullName)) {
            // The contains check above means the "5" default is not used here; a non-numeric value
            // makes toInt throw before the key is removed.
            val value = preferences.getString(setting.fullName, "5")!!
            statistics.setIndex(value.toInt())
            preferences.edit().remove(setting.fullName).apply()
        }

        val settings = listOf(
            Settings.LEARN_IT,
            Settings.CHECK_IT,
            Settings.PAIR_IT,
            Settings.TYPE_IT,
            Settings.SELECT_IT
        )
        // Each exercise key is handled on its own, so a missing key only skips that exercise.
        for (entry in settings) {
            if (preferences.contains(entry.fullName)) {
                statistics.setTypeEnabled(
                    entry.exerciseType,
                    preferences.getBoolean(entry.fullName, true)
                )
                preferences.edit().remove(entry.fullName).apply()
            }
        }
    }

}

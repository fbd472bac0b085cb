/*
 * Rewrites GAME_IN_REPEAT_MODE for settings stored at or before the update version: an old value
 * of 2 becomes the TYPE_IT id, any other value becomes the CHECK_IT id.
 */
package app.settings.migration

import app.backup2.AppSettings
import app.update.version.SettingsVersion
import com.syladex.fc.statistic.model.ExerciseType

object GameModeMigration {

    fun migrateGameMode(params: AppSettings, storedVersion: Int) {
        if (storedVersion <= SettingsVersion.VERSION_UPDATE_GAME_IN_REPEAT_MODE.code) {
            val key = AppSettings.PreferenceKey.GAME_IN_REPEAT_MODE
            if (params.isParam(key)) {
                // A stored string that is not numeric makes toInt throw, and the key is then left
                // unchanged.
                val value = params.getParam(key, "1").toInt()
                val defaultGameMode = if (value == 2) ExerciseType.TYPE_IT.id else ExerciseType.CHECK_IT.id
                params.setParam(key, defaultGameMode.toString())
            }
        }
    }
}

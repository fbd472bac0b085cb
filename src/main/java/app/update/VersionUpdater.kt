/*
 * Runs one-time settings migrations when the stored last version code shows the app was upgraded
 * past a migration's version. Each VersionStep pairs a version code with an UpdateAction. update
 * reads LAST_VERSION_CODE and the running code, and runUpdates runs, in list order, every step
 * whose version is above the old code and at or below the new one.
 */
package app.update

import android.content.Context
import app.backup2.AppSettings
import app.model.DataStore
import app.settings.migration.GameModeMigration
import app.settings.migration.PreferencesMigration
import app.settings.migration.SecondWaveMigration
import app.update.version.SettingsVersion
import app.util.CommonUtils
import app.util.Logger

class VersionUpdater (private val context: Context, private val log: Logger) {


    /**
     * Equality also compares the action; the anonymous actions in init do not override equals, so
     * two steps are equal only if they share the same action object.
     */
    private class VersionStep (val version: Int, val action: UpdateAction) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VersionStep) return false

            if (version != other.version) return false
            if (action != other.action) return false

            return true
        }

        override fun hashCode(): Int {
            var result = version
            result = 31 * result + action.hashCode()
            return result
        }

        override fun toString(): String {
            return "Update(version=$version, runnable=$action)"
        }
    }


    fun interface UpdateAction {
        fun run(appVersion: Int, preferences: AppSettings, dataStore: DataStore)
    }


    /**
     * runUpdates takes the last element as the highest version and walks the list in order, so
     * steps must be added in ascending version order.
     */
    private val steps: MutableList<VersionStep> = ArrayList()

    init {
        steps.add(VersionStep (SettingsVersion.VERSION_UPDATE_GAME_IN_REPEAT_MODE.code + 1, object : UpdateAction {
            override fun run(appVersion: Int, preferences: AppSettings, dataStore: DataStore) {
                GameModeMigration.migrateGameMode(preferences, appVersion)
            }
        }))
        steps.add(VersionStep (SettingsVersion.SECOND_WAVE.code, object : UpdateAction {
            override fun run(appVersion: Int, preferences: AppSettings, dataStore: DataStore) {
                SecondWaveMigration.markSecondWaveUser(preferences)
                PreferencesMigration.migratePreferences(preferences, dataStore)
            }
        }))
    }


    private fun runUpdates(fromAppVersion: Int, toAppVersion: Int, preferences: AppSettings, dataStore: DataStore) {
        var oldVer = fromAppVersion
        val lastVersion = steps.last().version
        if (oldVer < lastVersion) {
            for (update in steps) {
                val version = update.version
                // Example with steps at 10 and 15, upgrading from 5 to 20: step 10 runs with
                // appVersion 5, then step 15 runs with appVersion 10, because oldVer moves to each
                // step's version once it runs. From 12 to 20, only step 15 runs.
                if (oldVer < version && toAppVersion >= version) {
                    val action = update.action
                    action.run(oldVer, preferences, dataStore)
                    oldVer = version
                }
            }
        }
    }


    fun update (preferenceParams: AppSettings, entireDataBase: DataStore) {
        try {
            val currentVersion = (CommonUtils.getVersionCode(context, SettingsVersion.CURRENT.code) ?: SettingsVersion.BASE.code)
            // Without a stored last version code, as on a fresh install, no migration runs, and
            // this method does not write the new code itself.
            if (preferenceParams.containsParam(AppSettings.PreferenceKey.LAST_VERSION_CODE)) {
                val lastVersion = preferenceParams.getParam(AppSettings.PreferenceKey.LAST_VERSION_CODE, currentVersion)
                runUpdates(lastVersion, currentVersion, preferenceParams, entireDataBase)
            }
        } catch (e: Exception) {
            log.error("UpdateInstalledVersions::update " + e.message, e)
        }
    }
}

/*
 * Sets the second-wave user type to 1, through AppSettings.getInstance() rather than params, when
 * the legacy random-words preference or the rate-us counter exists. PreferencesMigration removes
 * that random-words key, so this check must run before it.
 */
package app.settings.migration

import app.backup2.AppSettings
import app.settings.update.Settings

object SecondWaveMigration {

    fun markSecondWaveUser(params: AppSettings) {
        if (params.preferences.contains(Settings.RANDOM_WORDS.fullName)) {
            AppSettings.getInstance().setParam(
                AppSettings.PreferenceKey.SECOND_WAVE_USER_TYPE,
                1
            )
        } else if (params.isParam(AppSettings.PreferenceKey.RATE_US_COUNTER)) {
            AppSettings.getInstance().setParam(
                AppSettings.PreferenceKey.SECOND_WAVE_USER_TYPE,
                1
            )
        }
    }

}

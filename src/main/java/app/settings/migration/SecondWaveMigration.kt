package app.settings.migration

import app.backup2.PreferenceParams
import app.settings.update.Settings

object SecondWaveMigration {

    /**
     * A legacy random-words key or a rate-us counter marks a second-wave user; the flag is written
     * through getInstance(), not through params.
     */
    fun markSecondWaveUser(params: PreferenceParams) {
        if (params.preferences.contains(Settings.RANDOM_WORDS.fullName)) {
            PreferenceParams.getInstance().setParam(
                PreferenceParams.Types.SECOND_WAVE_USER_TYPE,
                1
            )
        } else if (params.isParam(PreferenceParams.Types.RATE_US_COUNTER)) {
            PreferenceParams.getInstance().setParam(
                PreferenceParams.Types.SECOND_WAVE_USER_TYPE,
                1
            )
        }
    }

}

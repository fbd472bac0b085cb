/*
 * Keeps per-id player settings and two sorting/selection choices in AppSettings. Auto-player
 * switched-off flags and default TTS voice keys are each stored as one string set of "id|value"
 * entries. The getters parse these sets into LinkedHashMaps. The setters load the whole map,
 * change one entry and write the complete set back. Category sorting type and word selection mode
 * are kept as single numeric params and mapped back to their enums on read.
 */
package app.backup2

import app.backup2.AppSettings.PreferenceKey
import app.learning.config.CategorySortingType
import app.learning.config.WordSelectionMode
import app.util.CommonUtils
import app.util.Logger2

object PlayerPreferences {
    /**
     * Exposes the singleton as a static field so Java callers can reach it as
     * PlayerPreferences.instance.
     */
    @JvmField
    val instance: PlayerPreferences = this

    /**
     * An id with no entry, or any exception while reading, yields false.
     */
    fun isAutoPlayerSwitchedOff(_id: Int, preferences: AppSettings = AppSettings.getInstance()): Boolean {
        try {
            val autoPlayerSwitchedOffVoices = getAutoPlayerSwitchedOffVoiceLanguages(preferences)
            if (autoPlayerSwitchedOffVoices.containsKey(_id))
                return autoPlayerSwitchedOffVoices[_id] ?: false
        } catch (e: Exception) {
            Logger2.error("getAutoPlayerSwitchedOffVoiceLanguage", e)
        }

        return false
    }

    /**
     * Each entry such as "3|true" splits into two parts and maps 3 to true; a second part other
     * than "true" (ignoring case) gives false. A non-numeric id throws, which ends the loop, so
     * only entries parsed before it are kept, and set iteration order is not defined.
     */
    fun getAutoPlayerSwitchedOffVoiceLanguages(preferences: AppSettings = AppSettings.getInstance()): MutableMap<Int, Boolean> {
        val voiceMap: MutableMap<Int, Boolean> = LinkedHashMap()
        if (preferences.isParam(PreferenceKey.AUTO_PLAYER_SWITCHED_OFF_VOICE_LANGUAGES)) {
            val voices =
                    preferences.getStringSet(PreferenceKey.AUTO_PLAYER_SWITCHED_OFF_VOICE_LANGUAGES)
            try {
                for (voice in voices) {
                    // A limit of 0 means no limit, and trailing empty parts are kept, so "3|"
                    // gives two parts and maps 3 to false.
                    val voiceInfo = voice.split("\\|".toRegex(),
                        limit = 0
                    ).toTypedArray() // id | boolean
                    if (voiceInfo.size == 2) {
                        voiceMap[voiceInfo[0].toInt()] = voiceInfo[1].toBoolean()
                    }
                }
            } catch (e: Exception) {
                Logger2.error("getAutoPlayerSwitchedOffVoiceLanguages", e)
            }
        }
        return voiceMap
    }
    /**
     * Falls back to the id of LEARNED_DATE_ASCENDING when nothing is stored.
     */
    fun getCategorySortingType(preferences: AppSettings) = CategorySortingType.fromId(
        preferences.getParam(
            PreferenceKey.CATEGORY_SORTING_TYPE, CategorySortingType.LEARNED_DATE_ASCENDING.id).toInt()
    )

    /**
     * Returns null when the id has no stored voice or reading fails.
     */
    fun getDefaultVoiceKey(_id: Int, preferences: AppSettings): String? {
        try {
            val defaultVoiceKeys = getDefaultVoiceKeys(preferences)
            if (defaultVoiceKeys.containsKey(_id))
                return defaultVoiceKeys[_id]
        } catch (e: Exception) {
            Logger2.error("getDefaultVoiceKey", e)
        }
        return null
    }

    fun getDefaultVoiceKeys(preferences: AppSettings = AppSettings.getInstance()): MutableMap<Int, String> {
        val voiceMap: MutableMap<Int, String> = LinkedHashMap()
        if (preferences.isParam(PreferenceKey.DEFAULT_TTS_VOICES)) {
            val voices = preferences.getStringSet(PreferenceKey.DEFAULT_TTS_VOICES)
            try {
                for (voice in voices) {
                    val voiceInfo = voice.split("\\|".toRegex(),
                        limit = 0
                    ).toTypedArray() // id | voiceName
                    // A voice name that itself contains "|" splits into more than two parts, so
                    // that entry is skipped.
                    if (voiceInfo.size == 2) {
                        voiceMap[voiceInfo[0].toInt()] = voiceInfo[1]
                    }
                }
            } catch (e: Exception) {
                Logger2.error("getDefaultVoiceKeys", e)
            }
        }
        return voiceMap
    }

    /**
     * Falls back to LEITNER when nothing is stored.
     */
    fun getWordSelectionMode(preferences: AppSettings = AppSettings.getInstance()) = WordSelectionMode.fromValue(
        preferences.getParam(
            PreferenceKey.WORD_SELECTION_MODE, WordSelectionMode.LEITNER.value).toInt())

    /**
     * Loads the existing map through the default AppSettings argument and adds or replaces the _id
     * entry. It then writes every entry as "%d|%b", e.g. 5 and false become "5|false", and stores
     * the set in place of the previous one.
     */
    fun setAutoPlayerSwitchedOffVoiceLanguage(_id: Int, isOff: Boolean, preferences: AppSettings) {
        val autoPlayerSwitchedOffVoices = getAutoPlayerSwitchedOffVoiceLanguages()
        val voiceInfoArray: MutableSet<String> = HashSet()
        // id | isOff

        autoPlayerSwitchedOffVoices[_id] = isOff
        for (key in autoPlayerSwitchedOffVoices.keys) {
            val voiceInfo = String.format("%d|%b", key,
                autoPlayerSwitchedOffVoices[key])
            voiceInfoArray.add(voiceInfo)
        }
        preferences.setStringSet(PreferenceKey.AUTO_PLAYER_SWITCHED_OFF_VOICE_LANGUAGES, voiceInfoArray)
    }

    fun setCategorySortingType(sortingType: CategorySortingType, preferences: AppSettings) {
        preferences.setParam(PreferenceKey.CATEGORY_SORTING_TYPE, sortingType.id)
    }

    /**
     * An empty voiceKey leaves the stored keys untouched; otherwise the same read-modify-write as
     * the switched-off flags runs, with entries written as "%d|%s".
     */
    fun setDefaultVoiceKey(_id: Int, voiceKey: String, preferences: AppSettings) {
        if (!CommonUtils.isEmpty(voiceKey)) {
            val voiceLangIndexes = getDefaultVoiceKeys()
            val voiceInfoArray: MutableSet<String> = HashSet()
            // id | voiceName

            voiceLangIndexes[_id] = voiceKey
            for (key in voiceLangIndexes.keys) {
                val voiceInfo = String.format("%d|%s", key, voiceLangIndexes[key])
                voiceInfoArray.add(voiceInfo)
            }
            preferences.setStringSet(PreferenceKey.DEFAULT_TTS_VOICES, voiceInfoArray)
        }
    }

    fun setWordSelectionMode(mode: WordSelectionMode, preferences: AppSettings) {
        preferences.setParam(PreferenceKey.WORD_SELECTION_MODE, mode.value)
    }
}

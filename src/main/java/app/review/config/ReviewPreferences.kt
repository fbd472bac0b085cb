package app.review.config

import android.content.Context
import app.backup2.DeferredPreferences
import java.util.Locale

/**
 * The counters behind the review prompt: app runs, user actions, reviews asked and the time of the
 * last prompt, kept in their own preferences file. Until initialize runs, reads give the default
 * and writes are dropped.
 */
class ReviewPreferences {

    enum class Key {
        LAST_PROMPT_TIME,
        NUMBER_OF_ACTIONS,
        NUMBER_OF_RUNS,
        NUMBER_OF_REVIEWS;

        val key: String
            get() = name.lowercase(Locale.ROOT)
    }

    private val preferences = DeferredPreferences()

    fun initialize(context: Context) {
        preferences.initNamed(context, "review_preferences")
    }

    /**
     * With storeDefault, a missing value is stored as the default, so later reads give that same
     * value: the first read of LAST_PROMPT_TIME with the current time fixes where the delay starts.
     */
    fun get(key: Key, storeDefault: Boolean, defaultValue: Long = 0L): Long {
        if (!preferences.contains(key.key)) {
            if (storeDefault) {
                set(key, defaultValue)
            }
            return defaultValue
        }
        return preferences.getLong(key.key, defaultValue)
    }

    fun set(key: Key, value: Long) {
        preferences.edit().putLong(key.key, value).apply()
    }
}

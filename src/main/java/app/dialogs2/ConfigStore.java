package app.dialogs2;

import android.content.SharedPreferences;

import app.backup2.AppSettings;

import java.util.Locale;

/**
 * Flags of the app's one-time hints and warnings ("never show again" choices), kept in the app's
 * settings under the key's name in lower case. Until the settings are initialised, reads give
 * false and writes are dropped.
 */
public class ConfigStore {

    public enum ConfigKey {
        SHOW_FORGET_WORD_BUTTON_MESSAGE,
        SHOW_SAF_WARNING_DIALOG,
        SHOW_SIMPLE_FLASHCARDS_HINT,
        SHOW_SUB_CATEGORY_HINT,
        SHOW_TERM_OF_USE_FOR_GOOGLE_IMAGES,
        SORT_WORDS_IN_CATEGORY;

        String getKey() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private static final ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AppSettings.getInstance().getPreferences();
    }

    public boolean getBoolean(ConfigKey key) {
        return getPreferences().getBoolean(key.getKey(), false);
    }

    public void setBoolean(ConfigKey key, boolean value) {
        getPreferences().edit().putBoolean(key.getKey(), value).apply();
    }
}

package app.backup2;

import android.content.Context;
import android.content.SharedPreferences;

import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.Slot;
import app.learning.config.ProviderType;
import app.learning.config.RepeatMode;
import app.learning.config.Theme;

import com.syladex.fc.statistic.model.ExerciseType;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's settings store over the default SharedPreferences. Until init runs, reads return
 * the given default and writes are dropped (see DeferredPreferences). Writes use apply();
 * commit() waits for them to reach the disk.
 */
public class AppSettings {

    /**
     * Each key is stored under its name in lower case, unless a preference screen entry stores
     * the same value under another name.
     */
    public enum PreferenceKey {
        AUTO_BACKUP_INTERVAL,
        AUTO_BACKUP_WAS_NOT_DONE,
        AUTO_PLAYER_SWITCHED_OFF_VOICE_LANGUAGES,
        BACKUP_RESTORE_PATH,
        CANNOT_REMEMBER_WORD_WHILE_CHECKING,
        CATEGORY_SORTING_TYPE,
        CHECK_DUPLICATES,
        CHECK_DUPLICATES_IN_ALL_CATEGORIES,
        COLORED_TEXT,
        CURRENT_MAIN_ACTIVITY_MODE,
        DEFAULT_CATEGORIES_FOR_ADDING,
        DEFAULT_TTS_VOICES,
        // The Drive service's root URL; unset means the Drive client library's own.
        DRIVE_ROOT_URL,
        FIELD_VISUALIZATION,
        FIRST_APP_RUN_DATE,
        FOLD_HIDDEN_CATEGORY_SECTION,
        FOLD_HIDDEN_WORD_SECTION,
        FORCE_MALE_LABELS,
        FORMAT_GENDER_TEXT,
        GAME_IN_CHECK_MODE,
        GAME_IN_REPEAT_MODE,
        GAME_IN_SIMPLE_FLASHCARDS_MODE,
        GAME_RECALL_IT_TIMER_LIMIT,
        GAME_RECALL_IT_TIMER_LIMIT_SET,
        HIDE_SOME_FIELDS,
        IMPORT_EXPORT_PATH,
        INSTALLED_VERSIONS,
        INSTALLED_VERSIONS_VERSIONS_SET,
        KEEP_SCREEN_ON,
        LAST_APP_VISIT_TIME,
        LAST_NOTIFIED_REMINDERS,
        LAST_TIME_BACKUP,
        LAST_VERSION_CODE,
        MAINVIEW_EXTENDED_ITEM,
        MULTITRAN_TRANSLATION_DIALOG_HINT_SHOW_TIMES,
        NOTIFY_REMINDERS,
        NOT_SHOW_MESSAGE_FOR_CSV_IMPORT_DIALOG,
        ONBOARDING,
        PAIR_IT_IMAGE_NATIVE_SIDES,
        PRIMARY_VALUE,
        RATE_US_COUNTER,
        RATE_US_HAS_BEEN_SHOWED,
        RATE_US_LAST_DATE,
        RATE_US_WANT_TO_SHOW,
        RATE_US_WANT_TO_SHOW_SECOND_TIME,
        RATE_US_WANT_TO_SHOW_SECOND_TRY,
        RATE_US_WANT_TO_SHOW_THIRD_TRY,
        SECONDARY_VALUE,
        SECOND_WAVE_USER_TYPE,
        SETUP_COMPLETED,
        SHOW_COPY_PASTE_ICONS_SETTINGS,
        SHOW_NATIVE_LANGUAGE_FIELDS,
        SHOW_ONLY_LEARNED_WORDS_IN_REPEAT_MODE,
        SHOW_SYLADEX_KEYBOARD_MESSAGE,
        SHOW_TAGS_TEXT,
        SHOW_TRANSLATION,
        SORT_WITH_GENDERS,
        SPACED_REMINDER_ENABLED,
        STATISTIC_NICE_BUTTONS,
        TODAY_GOOGLE_IMAGE_USING_TIMES,
        TRANSLATION_SEPARATORS,
        // The settings screen's engine list stores the same package.
        TTS_PACKAGE("gameOptionTTSPackage"),
        TTS_SPEECH_RATE,
        TYPE_IT_CASE_RECOGNITION,
        WARNING_FOR_CIRILLIC_CHARS_IN_LATIN_FIELDS,
        WORD_EDIT_SETTINGS,
        WORD_SELECTION_MODE,
        WORD_SORTING_TYPE,
        YANDEX_DICTIONARY_API_KEY,
        YANDEX_TRANSLATION_DIALOG_HINT_SHOW_TIMES,
        YANDEX_TRANSLATION_DIALOG_SHOW_EXAMPLES,
        v1,

        // Keys of app.usage.UsageType's daily quotas.
        PRIMARY_USED_COUNT,
        PRIMARY_USAGE_LOG,
        SECONDARY_USED_COUNT,
        SECONDARY_USAGE_LOG,

        // Base URLs of the dictionary and image search servers; unset, the code's own hosts.
        MULTITRAN_URL,
        YANDEX_DICTIONARY_URL,
        IMAGE_SEARCH_URL,

        // Keys of the typed members below.
        FIRST_LANGUAGE,
        SECOND_LANGUAGE,
        NATIVE_LANGUAGE,
        LANGUAGES_SWAPPED,
        DEFAULT_LANGUAGES,
        TTS_ENABLED,
        TEXT_SIZE,
        THEME,
        TUTORIALS_SHOWN,
        // Written by the settings screen's keyboard list, as a ProviderType value.
        KEYBOARD_TYPE("gameOptionKeyboardType"),
        SEQUENTIAL_MODE,
        DEBUG_MODE,
        MEMORY_STATS;

        private final String key;

        PreferenceKey() {
            this.key = name().toLowerCase(Locale.ROOT);
        }

        PreferenceKey(String key) {
            this.key = key;
        }

        String getKey() {
            return key;
        }
    }

    public static final AppSettings instance = new AppSettings();

    private final DeferredPreferences preferences = new DeferredPreferences();
    private Context context;

    public static AppSettings getInstance() {
        return instance;
    }

    public static AppSettings getCurrent() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        preferences.initDefault(context);
    }

    public boolean isInitialized() {
        return preferences.isInitialized();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean commit() {
        return preferences.edit().commit();
    }

    //region Reads

    public boolean contains(PreferenceKey key) {
        return preferences.contains(key.getKey());
    }

    public boolean isParam(PreferenceKey key) {
        return contains(key);
    }

    public boolean hasParam(PreferenceKey key) {
        return contains(key);
    }

    public boolean containsParam(PreferenceKey key) {
        return contains(key);
    }

    public boolean getBoolean(PreferenceKey key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(PreferenceKey key, boolean defValue) {
        return preferences.getBoolean(key.getKey(), defValue);
    }

    public boolean getFlag(PreferenceKey key) {
        return getBoolean(key, false);
    }

    public boolean isFlagSet(PreferenceKey key) {
        return getFlag(key);
    }

    public int getInt(PreferenceKey key, int defValue) {
        return preferences.getInt(key.getKey(), defValue);
    }

    public int getIntParam(PreferenceKey key, int defValue) {
        return getInt(key, defValue);
    }

    /**
     * Null when nothing is stored.
     */
    public Integer getInteger(PreferenceKey key) {
        return contains(key) ? getInt(key, 0) : null;
    }

    public long getLong(PreferenceKey key, long defValue) {
        return preferences.getLong(key.getKey(), defValue);
    }

    public String getString(PreferenceKey key, String defValue) {
        return preferences.getString(key.getKey(), defValue);
    }

    /**
     * The stored set itself, which must not be modified.
     */
    public Set<String> getStringSet(PreferenceKey key, Set<String> defValue) {
        return preferences.getStringSet(key.getKey(), defValue);
    }

    /**
     * A modifiable copy, empty when nothing is stored.
     */
    public Set<String> getStringSet(PreferenceKey key) {
        return new HashSet<>(getStringSet(key, new HashSet<String>()));
    }

    /**
     * The stored value is read as the type of the default: Integer, Long, Boolean, a string set
     * or else a String.
     */
    @SuppressWarnings("unchecked")
    public <T> T getParam(PreferenceKey key, T defValue) {
        Object value;
        if (defValue instanceof Integer) {
            value = getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            value = getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Set) {
            value = getStringSet(key, (Set<String>) defValue);
        } else {
            value = getString(key, (String) defValue);
        }
        return (T) value;
    }

    public <T> T getValue(PreferenceKey key, T defValue) {
        return getParam(key, defValue);
    }

    //endregion

    //region Writes

    public void putBoolean(PreferenceKey key, boolean value) {
        preferences.edit().putBoolean(key.getKey(), value).apply();
    }

    public void putInt(PreferenceKey key, int value) {
        preferences.edit().putInt(key.getKey(), value).apply();
    }

    public void putLong(PreferenceKey key, long value) {
        preferences.edit().putLong(key.getKey(), value).apply();
    }

    public void putString(PreferenceKey key, String value) {
        preferences.edit().putString(key.getKey(), value).apply();
    }

    public void putStringSet(PreferenceKey key, Set<String> value) {
        preferences.edit().putStringSet(key.getKey(), value).apply();
    }

    public void setBoolean(PreferenceKey key, boolean value) {
        putBoolean(key, value);
    }

    public void setBooleanParam(PreferenceKey key, boolean value) {
        putBoolean(key, value);
    }

    public void setFlag(PreferenceKey key, boolean value) {
        putBoolean(key, value);
    }

    public void setInt(PreferenceKey key, int value) {
        putInt(key, value);
    }

    public void setLongParam(PreferenceKey key, long value) {
        putLong(key, value);
    }

    public void setStringSet(PreferenceKey key, Set<String> value) {
        putStringSet(key, value);
    }

    /**
     * Stored as the value's type: Integer, Long, Boolean, a string set or else a String.
     */
    @SuppressWarnings("unchecked")
    public void setParam(PreferenceKey key, Object value) {
        if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            putStringSet(key, (Set<String>) value);
        } else {
            putString(key, (String) value);
        }
    }

    public void remove(PreferenceKey key) {
        preferences.edit().remove(key.getKey()).apply();
    }

    public void removeParam(PreferenceKey key) {
        remove(key);
    }

    //endregion

    //region Languages

    /**
     * Languages are stored by id. Null when nothing is stored.
     */
    private Item getItem(PreferenceKey key) {
        return contains(key) ? LanguageCode.fromId(getInt(key, 0)) : null;
    }

    /**
     * A null item removes the stored one.
     */
    private void putItem(PreferenceKey key, Item item) {
        if (item == null) {
            remove(key);
        } else {
            putInt(key, item.getId());
        }
    }

    private static PreferenceKey languageKey(Slot slot) {
        return slot == Slot.FIRST ? PreferenceKey.FIRST_LANGUAGE : PreferenceKey.SECOND_LANGUAGE;
    }

    public Item getLanguage(Slot slot) {
        return getItem(languageKey(slot));
    }

    public void setLanguage(Slot slot, Item item) {
        putItem(languageKey(slot), item);
    }

    /**
     * False until setDefaultLanguagesFlag(false) marks the stored pair as chosen.
     */
    public boolean isLanguagesSaved() {
        return !getBoolean(PreferenceKey.DEFAULT_LANGUAGES, true);
    }

    public void setDefaultLanguagesFlag(boolean isDefault) {
        putBoolean(PreferenceKey.DEFAULT_LANGUAGES, isDefault);
    }

    // The pair's swap flag. Callers read it under several names.

    public boolean isLanguagesSwapped() {
        return getBoolean(PreferenceKey.LANGUAGES_SWAPPED, false);
    }

    public void setLanguagesSwapped(boolean swapped) {
        putBoolean(PreferenceKey.LANGUAGES_SWAPPED, swapped);
    }

    public boolean getLanguagesAreSwapped() {
        return isLanguagesSwapped();
    }

    public boolean isSwappedLanguages() {
        return isLanguagesSwapped();
    }

    public boolean isInterfaceLanguageSwapped() {
        return isLanguagesSwapped();
    }

    public boolean isReversed() {
        return isLanguagesSwapped();
    }

    public boolean isAutoDetect() {
        return isLanguagesSwapped();
    }

    public void setAutoDetect(boolean autoDetect) {
        setLanguagesSwapped(autoDetect);
    }

    // The user's native language. Callers read it under several names.

    public Item getNativeLanguage() {
        return getItem(PreferenceKey.NATIVE_LANGUAGE);
    }

    public void setNativeLanguage(Item item) {
        putItem(PreferenceKey.NATIVE_LANGUAGE, item);
    }

    public boolean hasNativeLanguage() {
        return contains(PreferenceKey.NATIVE_LANGUAGE);
    }

    public boolean isNativeLanguageSet() {
        return hasNativeLanguage();
    }

    public boolean hasSyncAccount() {
        return hasNativeLanguage();
    }

    public Item getLanguage() {
        return getNativeLanguage();
    }

    public Item getSelectedItem() {
        return getNativeLanguage();
    }

    public void setSelectedItem(Item item) {
        setNativeLanguage(item);
    }

    /**
     * Takes the item chosen in the native language dialog.
     */
    public void setBackupUri(Item item) {
        setNativeLanguage(item);
    }

    public Item getSelectedLanguage() {
        return getNativeLanguage();
    }

    public Item getCurrentItem() {
        return getNativeLanguage();
    }

    public Item getSavedItem() {
        return getNativeLanguage();
    }

    public Item getAppLanguage() {
        return getNativeLanguage();
    }

    public Item getDefaultLanguage() {
        return getNativeLanguage();
    }

    public Item getNativeLanguageType() {
        return getNativeLanguage();
    }

    public Item getCurrentUser() {
        return getNativeLanguage();
    }

    //endregion

    //region Speech

    public boolean isTtsEnabled() {
        return getBoolean(PreferenceKey.TTS_ENABLED, true);
    }

    public void setTtsEnabled(boolean enabled) {
        putBoolean(PreferenceKey.TTS_ENABLED, enabled);
    }

    public boolean isSoundEnabled() {
        return isTtsEnabled();
    }

    /**
     * Null when no engine package is stored.
     */
    public String getTtsPackage() {
        return getString(PreferenceKey.TTS_PACKAGE, null);
    }

    public void setTtsPackage(String ttsPackage) {
        putString(PreferenceKey.TTS_PACKAGE, ttsPackage);
    }

    public String getTtsEnginePackage() {
        return getTtsPackage();
    }

    public void setTtsEnginePackage(String ttsPackage) {
        setTtsPackage(ttsPackage);
    }

    //endregion

    //region Display

    /**
     * The game text size as a number of steps over the base size. The font size popup's progress
     * is that same number.
     */
    public int getTextSize() {
        return getInt(PreferenceKey.TEXT_SIZE, 0);
    }

    public int getTextSizeModifier() {
        return getTextSize();
    }

    public int getModifierIndex() {
        return getTextSize();
    }

    public int getFontSizeProgress() {
        return getTextSize();
    }

    public int progressToFontSize(int progress) {
        return progress;
    }

    /**
     * Null when no theme is stored.
     */
    public Theme getTheme() {
        return getThemeByName(getString(PreferenceKey.THEME, null));
    }

    /**
     * Matches the theme's name value (theme_name_light_value, theme_name_dark_value). Null for an
     * unknown name.
     */
    public Theme getThemeByName(String name) {
        if (context == null) {
            return null;
        }
        for (Theme theme : Theme.values()) {
            if (context.getString(theme.getNameResId()).equals(name)) {
                return theme;
            }
        }
        return null;
    }

    public boolean isTheme(Theme theme) {
        return getTheme() == theme;
    }

    public ProviderType getProvider() {
        return ProviderType.fromValue(getString(PreferenceKey.KEYBOARD_TYPE, ProviderType.SYLADEX.getValue()));
    }

    //endregion

    //region Games

    /**
     * The exercise last chosen for the mode, stored as its id in text. NONE reads the check mode's
     * choice. Defaults to CHECK_IT.
     */
    public ExerciseType getLastGame(RepeatMode mode) {
        PreferenceKey key;
        switch (mode) {
            case SIMPLE_FLASHCARDS:
                key = PreferenceKey.GAME_IN_SIMPLE_FLASHCARDS_MODE;
                break;
            case REPEAT:
                key = PreferenceKey.GAME_IN_REPEAT_MODE;
                break;
            default:
                key = PreferenceKey.GAME_IN_CHECK_MODE;
                break;
        }
        return ExerciseType.fromId(Integer.parseInt(
                getString(key, String.valueOf(ExerciseType.CHECK_IT.getId()))));
    }

    public boolean isTutorialNeeded(ExerciseType type) {
        return !getStringSet(PreferenceKey.TUTORIALS_SHOWN).contains(type.name());
    }

    public void setTutorialShown(ExerciseType type) {
        Set<String> shown = getStringSet(PreferenceKey.TUTORIALS_SHOWN);
        shown.add(type.name());
        putStringSet(PreferenceKey.TUTORIALS_SHOWN, shown);
    }

    public boolean isSequentialMode() {
        return getBoolean(PreferenceKey.SEQUENTIAL_MODE, false);
    }

    //endregion

    //region Diagnostics

    public boolean isDebug() {
        return getBoolean(PreferenceKey.DEBUG_MODE, false);
    }

    public boolean isDebugMode() {
        return isDebug();
    }

    public boolean isMemoryStatsEnabled() {
        return getBoolean(PreferenceKey.MEMORY_STATS, false);
    }

    //endregion
}

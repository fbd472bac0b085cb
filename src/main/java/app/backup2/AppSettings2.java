/*
 * Wraps a set of on/off app preferences as typed getters and setters over the shared AppSettings
 * instance: word editing, duplicate checks, copy/paste icons and a warning about Cyrillic
 * characters in Latin fields. Each getter supplies its own default, which applies when the key has
 * no stored value.
 */
package app.backup2;

public class AppSettings2 {

    /**
     * Looked up on every call rather than cached, so each accessor uses whatever instance
     * AppSettings.getInstance returns at that moment.
     */
    private AppSettings getPreferences() {
        return AppSettings.getInstance();
    }

    public boolean isWordEditEnabled() {
        return getPreferences().getBoolean(AppSettings.PreferenceKey.WORD_EDIT_SETTINGS,
                true);
    }

    public boolean isCheckDuplicates() {
        return getPreferences().getBoolean(AppSettings.PreferenceKey.CHECK_DUPLICATES,
                true);
    }

    /**
     * Unlike the other getters, this one defaults to false when nothing is stored.
     */
    public boolean isCheckDuplicatesInAllCategories() {
        return getPreferences().getBoolean(AppSettings.PreferenceKey.CHECK_DUPLICATES_IN_ALL_CATEGORIES,
                false);
    }

    public boolean isShowCopyPasteIcons() {
        return getPreferences().getBoolean(AppSettings.PreferenceKey.SHOW_COPY_PASTE_ICONS_SETTINGS, true);
    }

    public boolean isWarnCyrillicInLatin() {
        return getPreferences().getBoolean(AppSettings.PreferenceKey.WARNING_FOR_CIRILLIC_CHARS_IN_LATIN_FIELDS, true);
    }

    /**
     * Each setter writes to the same key its getter reads, so a stored value replaces that
     * getter's default from then on.
     */
    public void setWordEditEnabled(boolean value){
        getPreferences().putBoolean(AppSettings.PreferenceKey.WORD_EDIT_SETTINGS, value);
    }

    public void setCheckDuplicates(boolean value) {
        getPreferences().putBoolean(AppSettings.PreferenceKey.CHECK_DUPLICATES, value);
    }

    public void setCheckDuplicatesInAllCategories(boolean value) {
        getPreferences().putBoolean(AppSettings.PreferenceKey.CHECK_DUPLICATES_IN_ALL_CATEGORIES, value);
    }

    public void setShowCopyPasteIcons(boolean value) {
        getPreferences().putBoolean(AppSettings.PreferenceKey.SHOW_COPY_PASTE_ICONS_SETTINGS, value);
    }

}

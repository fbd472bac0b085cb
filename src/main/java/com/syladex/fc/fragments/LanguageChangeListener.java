package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onKeyboardTypeChanged; a false return rejects the new value, so it is not saved.
 */
public final class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onKeyboardTypeChanged(preference, newValue);
    }

    public LanguageChangeListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

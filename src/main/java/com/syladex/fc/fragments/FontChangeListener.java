package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onCheckItChanged; a false return rejects the new value, so it is not saved.
 */
public final class FontChangeListener implements Preference.OnPreferenceChangeListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onCheckItChanged(preference, newValue);
    }

    public FontChangeListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

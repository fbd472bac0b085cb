package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onRandomWordsChanged; a false return rejects the new value, so it is not saved.
 */
public final class SortChangeListener implements Preference.OnPreferenceChangeListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onRandomWordsChanged(preference, newValue);
    }

    public SortChangeListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

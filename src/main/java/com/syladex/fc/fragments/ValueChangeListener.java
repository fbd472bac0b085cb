package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onWindowSizeChanged; a false return rejects the new value, so it is not saved.
 */
public final class ValueChangeListener implements Preference.OnPreferenceChangeListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onWindowSizeChanged(preference, newValue);
    }

    public ValueChangeListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

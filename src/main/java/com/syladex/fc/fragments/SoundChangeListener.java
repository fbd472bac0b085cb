package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onTypeItChanged; a false return rejects the new value, so it is not saved.
 */
public final class SoundChangeListener implements Preference.OnPreferenceChangeListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onTypeItChanged(preference, newValue);
    }

    public SoundChangeListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onAutoBackupToggled; a false return rejects the new value, so it is not saved.
 */
public final class ModeChangeListener implements Preference.OnPreferenceChangeListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onAutoBackupToggled(preference, newValue);
    }

    public ModeChangeListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onSpacedNotificationsChanged; a false return rejects the new value, so it is not saved.
 */
public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onSpacedNotificationsChanged(preference, newValue);
    }

    public PreferenceChangeListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

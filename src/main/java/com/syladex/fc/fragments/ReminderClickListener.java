package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onRestoreWholeDbClick; a true return marks the click as handled.
 */
public final class ReminderClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onRestoreWholeDbClick(preference);
    }

    public ReminderClickListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onDriveBackupClick; a true return marks the click as handled.
 */
public final class NotificationClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onDriveBackupClick(preference);
    }

    public NotificationClickListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

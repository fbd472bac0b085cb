package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onGoogleSyncClick; a true return marks the click as handled.
 */
public final class SyncClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onGoogleSyncClick(preference);
    }

    public SyncClickListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

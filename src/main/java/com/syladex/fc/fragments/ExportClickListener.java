package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onBackupWholeDbClick; a true return marks the click as handled.
 */
public final class ExportClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onBackupWholeDbClick(preference);
    }

    public ExportClickListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

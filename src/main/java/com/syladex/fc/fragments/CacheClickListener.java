package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onRestoreFromFileClick; a true return marks the click as handled.
 */
public final class CacheClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onRestoreFromFileClick(preference);
    }

    public CacheClickListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

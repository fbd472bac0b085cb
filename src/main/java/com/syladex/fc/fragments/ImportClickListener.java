package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Holds two fragment references and passes the second, plus the clicked preference, to the first
 * one's onNotificationsDialogClick.
 */
public final class ImportClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;
    public final MaterialSettingsFragment otherFragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onNotificationsDialogClick(this.otherFragment, preference);
    }

    public ImportClickListener(MaterialSettingsFragment fragment, MaterialSettingsFragment otherFragment) {
        this.fragment = fragment;
        this.otherFragment = otherFragment;
    }
}

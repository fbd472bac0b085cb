package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onPrivacyPolicyClick; a true return marks the click as handled.
 */
public final class ExitClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onPrivacyPolicyClick(preference);
    }

    public ExitClickListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Delegates to onYandexKeyClick; a true return marks the click as handled.
 */
public final class ThemeClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onYandexKeyClick(preference);
    }

    public ThemeClickListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

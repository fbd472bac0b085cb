/*
 * Binds an AppSettings and a Preference at construction. On each click it passes them, with the
 * clicked preference, to onBackupPathLocationClick and returns that result as the handled flag.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

import app.backup2.AppSettings;

public final class LanguageClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;
    public final AppSettings model;
    public final Preference preference;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The parameter hides the field: this.preference is the captured one and preference is the
        // clicked one, and both are passed.
        return this.fragment.onBackupPathLocationClick(this.model, this.preference, preference);
    }

    public LanguageClickListener(MaterialSettingsFragment fragment, AppSettings model, Preference preference) {
        this.fragment = fragment;
        this.model = model;
        this.preference = preference;
    }
}

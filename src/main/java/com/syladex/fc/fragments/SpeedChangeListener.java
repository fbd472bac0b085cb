/*
 * Handles clicks, not value changes. Each click passes the captured threshold and Preference, with
 * the clicked preference, to showSimpleModeTypePopup, and returns its result as the handled flag.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

public final class SpeedChangeListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;
    public final float threshold;
    public final Preference preference;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.showSimpleModeTypePopup(this.threshold, this.preference, preference);
    }

    public SpeedChangeListener(MaterialSettingsFragment fragment, float threshold, Preference preference) {
        this.fragment = fragment;
        this.threshold = threshold;
        this.preference = preference;
    }
}

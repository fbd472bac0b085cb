package com.syladex.fc.fragments;

import androidx.preference.Preference;

import TalreRix.PremiumPresenter;

/**
 * Captures a PremiumPresenter at construction and passes it, with the clicked preference, to
 * onPremiumPreferenceClick. A true return marks the click as handled.
 */
public final class TrainingClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;
    public final PremiumPresenter model;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onPremiumPreferenceClick(this.model, preference);
    }

    public TrainingClickListener(MaterialSettingsFragment fragment, PremiumPresenter model) {
        this.fragment = fragment;
        this.model = model;
    }
}

package com.syladex.fc.fragments;

import androidx.preference.Preference;

import com.syladex.fc.statistic.model.StatisticList;

/**
 * Captures one StatisticList at construction. Every click passes that same list, with the clicked
 * preference, to showLeitnerDialog.
 */
public final class StatisticClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;
    public final StatisticList statistic;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.showLeitnerDialog(this.statistic, preference);
    }

    public StatisticClickListener(MaterialSettingsFragment fragment, StatisticList statistic) {
        this.fragment = fragment;
        this.statistic = statistic;
    }
}

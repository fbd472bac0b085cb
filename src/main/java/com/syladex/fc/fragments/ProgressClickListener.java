/*
 * Binds a StatisticList, a float threshold and a Preference at construction. Each click passes
 * them, with the clicked preference, to showWordSelectionPopup, whose result decides whether the
 * click counts as handled.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

import com.syladex.fc.statistic.model.StatisticList;

public final class ProgressClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;
    public final StatisticList statistic;
    public final float threshold;
    public final Preference preference;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // this.preference is the captured preference and preference is the clicked one. The
        // parameter hides the field, so the this prefix is needed.
        return this.fragment.showWordSelectionPopup(this.statistic, this.threshold, this.preference, preference);
    }

    public ProgressClickListener(MaterialSettingsFragment fragment, StatisticList statistic, float threshold, Preference preference) {
        this.fragment = fragment;
        this.statistic = statistic;
        this.threshold = threshold;
        this.preference = preference;
    }
}

/*
 * Receives the choice from a popup and passes it to handleSimpleModeSelection. Before the choice,
 * it hands over the SummaryArrayAdapter, StatisticList and Preference fixed at construction, so
 * the fragment can act on the same adapter and preference that opened the popup.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

import app.adapters.SummaryArrayAdapter;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

import com.syladex.fc.statistic.model.StatisticList;

public final class PurchaseDialogListener implements PopupSelectionListener {
    public final MaterialSettingsFragment fragment;
    public final SummaryArrayAdapter settings;
    public final StatisticList statistic;
    public final Preference preference;

    @Override
    public final void onResult(PopupSelection it) {
        this.fragment.handleSimpleModeSelection(this.settings, this.statistic, this.preference, it);
    }

    public PurchaseDialogListener(MaterialSettingsFragment fragment, SummaryArrayAdapter settings, StatisticList statistic, Preference preference) {
        this.fragment = fragment;
        this.settings = settings;
        this.statistic = statistic;
        this.preference = preference;
    }
}

/*
 * Receives the choice from a popup and passes it to handleSimpleModeTypeSelection. Before the
 * choice, it hands over the SummaryArrayAdapter and Preference fixed at construction, so the
 * handler knows which adapter and preference the choice belongs to.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

import app.adapters.SummaryArrayAdapter;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

public final class PurchaseListener implements PopupSelectionListener {
    public final MaterialSettingsFragment fragment;
    public final SummaryArrayAdapter settings;
    public final Preference preference;

    @Override
    public final void onResult(PopupSelection it) {
        this.fragment.handleSimpleModeTypeSelection(this.settings, this.preference, it);
    }

    public PurchaseListener(MaterialSettingsFragment fragment, SummaryArrayAdapter settings, Preference preference) {
        this.fragment = fragment;
        this.settings = settings;
        this.preference = preference;
    }
}

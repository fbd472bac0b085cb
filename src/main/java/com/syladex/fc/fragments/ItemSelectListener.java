package com.syladex.fc.fragments;

import androidx.preference.Preference;

import app.ui.dialog.ConfirmCallback;
import app.ui.dialog.DialogChoice;
import app.backup2.AppSettings;

/**
 * Pairs each confirm-dialog choice with the AppSettings and preference fixed at construction, then
 * passes all three to handleNativeLanguageSelected.
 */
public final class ItemSelectListener implements ConfirmCallback {
    public final MaterialSettingsFragment fragment;
    public final AppSettings model;
    public final Preference preference;

    @Override
    public final void onResult(DialogChoice it) {
        this.fragment.handleNativeLanguageSelected(this.model, this.preference, it);
    }

    public ItemSelectListener(MaterialSettingsFragment fragment, AppSettings model, Preference preference) {
        this.fragment = fragment;
        this.model = model;
        this.preference = preference;
    }
}

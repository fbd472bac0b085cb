package com.syladex.fc.fragments;

import app.ui.dialog.ChoiceCallback;
import app.ui.dialog.ReminderRequest;

/**
 * Holds two fragment references and passes both to the first one's handleReminderResult. The two may
 * be the same instance.
 */
public final class ReloadListener implements ChoiceCallback {
    public final MaterialSettingsFragment fragment;
    public final MaterialSettingsFragment otherFragment;

    @Override
    public final void onResult(ReminderRequest it) {
        this.fragment.handleReminderResult(this.otherFragment, it);
    }

    public ReloadListener(MaterialSettingsFragment fragment, MaterialSettingsFragment otherFragment) {
        this.fragment = fragment;
        this.otherFragment = otherFragment;
    }
}

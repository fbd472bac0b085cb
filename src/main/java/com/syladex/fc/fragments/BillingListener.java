package com.syladex.fc.fragments;

import app.ui.dialog.ResultCallback;
import app.ui.dialog.ApiKeyResult;

/**
 * Passes each ApiKeyResult from the dialog straight to the fragment's handleApiKeyResult.
 */
public final class BillingListener implements ResultCallback {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void onResult(ApiKeyResult it) {
        this.fragment.handleApiKeyResult(it);
    }

    public BillingListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

package com.syladex.fc.fragments;

import app.core.ui.dialog.ApiKeyListener;
import app.ui.dialog.ApiKeyResult;

/**
 * Passes each ApiKeyResult from the dialog straight to the fragment's onApiKeyResult.
 */
public final class BillingListener implements ApiKeyListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void onResult(ApiKeyResult it) {
        this.fragment.onApiKeyResult(it);
    }

    public BillingListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

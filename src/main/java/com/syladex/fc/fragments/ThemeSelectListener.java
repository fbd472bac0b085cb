package com.syladex.fc.fragments;

import app.backup.recovery.AccountSettingsPresenter;

/**
 * Forwards each account result to handleSyncResult. It holds the fragment for as long as it lives.
 */
public final class ThemeSelectListener implements AccountSettingsPresenter.AccountResultListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void onResult(AccountSettingsPresenter.SyncResult result) {
        this.fragment.handleSyncResult(result);
    }

    public ThemeSelectListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

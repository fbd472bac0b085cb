package com.syladex.fc.fragments;

import app.backup.recovery.SynchronizationRecoverySettingsPresenter;

/**
 * Forwards each recovery result to handleRecoveryResult. It holds a strong reference to the fragment
 * for as long as it lives.
 */
public final class StatsUpdateListener implements SynchronizationRecoverySettingsPresenter.RecoveryResultListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void onResult(SynchronizationRecoverySettingsPresenter.RecoveryResult result) {
        this.fragment.handleRecoveryResult(result);
    }

    public StatsUpdateListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

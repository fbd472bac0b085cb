package com.syladex.fc.fragments;

/**
 * Runnable that refreshes the backup summary of the captured fragment.
 */
public final class SettingsRefreshRunnable implements Runnable {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void run() {
        this.fragment.updateBackupSummary();
    }

    public SettingsRefreshRunnable(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

package com.syladex.fc.fragments;

/**
 * Runnable that calls the static refreshSettings with the captured fragment.
 */
public final class SettingsRefreshRunnable implements Runnable {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void run() {
        MaterialSettingsFragment.refreshSettings(this.fragment);
    }

    public SettingsRefreshRunnable(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

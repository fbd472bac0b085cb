package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Single shared stateless instance. Clicks go to a static handler, and a true return marks them as
 * handled.
 */
public final class DefaultPreferenceListener implements Preference.OnPreferenceClickListener {
    public static final DefaultPreferenceListener INSTANCE = new DefaultPreferenceListener();

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return MaterialSettingsFragment.handlePreferenceClick(preference);
    }

    private DefaultPreferenceListener() {
    }
}

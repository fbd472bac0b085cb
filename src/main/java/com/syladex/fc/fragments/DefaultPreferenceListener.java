package com.syladex.fc.fragments;

import androidx.preference.Preference;

/**
 * Single shared stateless instance. Clicks are left to the preference: the false return lets it
 * go on with its own action.
 */
public final class DefaultPreferenceListener implements Preference.OnPreferenceClickListener {
    public static final DefaultPreferenceListener INSTANCE = new DefaultPreferenceListener();

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return false;
    }

    private DefaultPreferenceListener() {
    }
}

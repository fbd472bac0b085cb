/*
 * One shared click listener that does nothing and keeps no state. Its false return means the click
 * is not consumed, and the preference's default handling goes on.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

public final class DefaultResetListener implements Preference.OnPreferenceClickListener {
    public static final DefaultResetListener INSTANCE = new DefaultResetListener();

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return false;
    }

    private DefaultResetListener() {
    }
}

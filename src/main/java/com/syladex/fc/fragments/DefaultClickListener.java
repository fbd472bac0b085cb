/*
 * One shared, stateless click listener with no action. Its false return leaves the click
 * unhandled, so the preference goes on with its own action.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

public final class DefaultClickListener implements Preference.OnPreferenceClickListener {
    public static final DefaultClickListener INSTANCE = new DefaultClickListener();

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return false;
    }

    private DefaultClickListener() {
    }
}

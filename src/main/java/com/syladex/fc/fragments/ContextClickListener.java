package com.syladex.fc.fragments;

import android.content.Context;

import androidx.preference.Preference;

/**
 * Holds only a Context, not the fragment, and passes it to a static handler.
 */
public final class ContextClickListener implements Preference.OnPreferenceClickListener {
    public final Context context;

    @Override
    public final boolean onPreferenceClick(Preference it) {
        return MaterialSettingsFragment.handleContextClick(this.context, it);
    }

    public ContextClickListener(Context context) {
        this.context = context;
    }
}

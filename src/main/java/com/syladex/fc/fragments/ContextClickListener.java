package com.syladex.fc.fragments;

import android.content.Context;

import androidx.preference.Preference;

import app.dialogs.PrivacyPolicyOpener;

/**
 * Holds only a Context, not the fragment, and opens the privacy policy with it.
 */
public final class ContextClickListener implements Preference.OnPreferenceClickListener {
    public final Context context;

    @Override
    public final boolean onPreferenceClick(Preference it) {
        PrivacyPolicyOpener.INSTANCE.openPrivacyPolicy(this.context);
        return true;
    }

    public ContextClickListener(Context context) {
        this.context = context;
    }
}

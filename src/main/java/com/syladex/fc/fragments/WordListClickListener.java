/*
 * On each click, passes the word list captured at construction and the clicked preference to
 * showAcceptedAgreementsDialog, and returns its result as the handled flag.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

import java.util.List;

public final class WordListClickListener implements Preference.OnPreferenceClickListener {
    public final MaterialSettingsFragment fragment;
    /**
     * A raw List, handed on unchanged and never read here.
     */
    public final List words;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.showAcceptedAgreementsDialog(this.words, preference);
    }

    public WordListClickListener(MaterialSettingsFragment fragment, List words) {
        this.fragment = fragment;
        this.words = words;
    }
}

/*
 * Passes each popup choice to handleAgreementSelected, together with the word list captured at
 * construction.
 */
package com.syladex.fc.fragments;

import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

import java.util.List;

public final class SelectionListener implements PopupSelectionListener {
    public final MaterialSettingsFragment fragment;
    /**
     * A raw List, passed on unchanged and never read here.
     */
    public final List words;

    @Override
    public final void onResult(PopupSelection it) {
        this.fragment.handleAgreementSelected(this.words, it);
    }

    public SelectionListener(MaterialSettingsFragment fragment, List words) {
        this.fragment = fragment;
        this.words = words;
    }
}

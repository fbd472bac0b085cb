/*
 * Picker result listener that forwards the dialog and the chosen EnumSelection to the activity's
 * onNameDialogResult without inspecting either.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.EnumSelection;
import app.ui.dialog.PickerResultListener;

public final class NameDialogListener implements PickerResultListener {
    public final MainActivity activity;
    
    public NameDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    
    @Override
    public void onResult(Dialog dialog, EnumSelection selection) {
        this.activity.onNameDialogResult(dialog, selection);
    }
}

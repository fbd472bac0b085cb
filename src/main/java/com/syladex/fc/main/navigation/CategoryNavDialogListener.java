package com.syladex.fc.main.navigation;

import android.app.Dialog;

import app.ui.dialog.EnumSelection;
import app.ui.dialog.PickerResultListener;

/**
 * Forwards the dialog and EnumSelection unchanged to onSortingChosen of the activity captured at
 * construction.
 */
public final class CategoryNavDialogListener implements PickerResultListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavDialogListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.ui.dialog.PickerResultListener
    public final void onResult(Dialog dialog, EnumSelection enumSelection) {
        this.activity.onSortingChosen(dialog, enumSelection);
    }
}

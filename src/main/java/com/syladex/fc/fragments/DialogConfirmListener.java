/*
 * Routes a dialog's result, together with the dialog itself, to the fragment's
 * handlePurchaseResult.
 */
package com.syladex.fc.fragments;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.PurchaseResult;

public final class DialogConfirmListener implements DialogBase.ResultListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void onResult(Dialog collection, Object result) {
        // The raw listener type delivers an Object. The cast expects a PurchaseResult, and any
        // other type throws ClassCastException.
        this.fragment.handlePurchaseResult(collection, (PurchaseResult)result);
    }

    public DialogConfirmListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

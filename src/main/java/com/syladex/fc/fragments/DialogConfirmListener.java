package com.syladex.fc.fragments;

import android.app.Dialog;

import app.core.ui.dialog.DialogBase;
import app.core.ui.dialog.PurchaseResult;

public final class DialogConfirmListener implements DialogBase.DialogCallback {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void onResult(Dialog collection, Object result) {
        // Requires a PurchaseResult; any other result type throws ClassCastException before the
        // fragment is reached.
        this.fragment.onPurchaseResult(collection, (PurchaseResult)result);
    }

    public DialogConfirmListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}

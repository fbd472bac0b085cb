package com.syladex.fc.game.learn.view;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class DialogResultListener implements DialogBase.ResultListener {
	public static final DialogResultListener INSTANCE = new DialogResultListener();

	private DialogResultListener() {
		// singleton
	}

	@Override
	public final void onResult(Dialog dialog, Object result) {
		// The result is assumed to be a DialogResult2; any other type throws ClassCastException
		// here.
		TypeItView.handleDialogResult(dialog, (DialogResult2) result);
	}
}

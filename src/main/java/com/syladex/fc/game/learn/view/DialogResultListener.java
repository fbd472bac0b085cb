package com.syladex.fc.game.learn.view;

import android.app.Dialog;

import app.ui.dialog.DialogBuilder;
import app.ui.dialog.DialogResult3;

public final class DialogResultListener implements DialogBuilder.ResultListener {
	public static final DialogResultListener INSTANCE = new DialogResultListener();

	private DialogResultListener() {
		// singleton
	}

	@Override
	public final void onResult(Dialog dialog, Object result) {
		// The result is assumed to be a DialogResult3; any other type throws ClassCastException
		// here.
		TypeItView.handleDialogResult(dialog, (DialogResult3) result);
	}
}

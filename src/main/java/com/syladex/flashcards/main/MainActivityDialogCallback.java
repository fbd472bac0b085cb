/*
 * DialogCallback that forwards the dialog and its DialogResult2 to
 * MainActivity.onConfirmSelection, preceded by the two filter Items captured when the callback was
 * created.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;
import app.filter.Item;

public final class MainActivityDialogCallback implements DialogCallback {
	public MainActivityDialogCallback(MainActivity activity, Item firstDialogArg, Item secondDialogArg) {
		this.activity = activity;
		this.firstDialogArg = firstDialogArg;
		this.secondDialogArg = secondDialogArg;
	}
	
	public final MainActivity activity;
	public final Item firstDialogArg;
	public final Item secondDialogArg;

	@Override
	public void onResult(Dialog dialog, DialogResult2 result) {
		// The argument order differs from the interface: the two captured items come first, then
		// the dialog and the result.
		activity.onConfirmSelection(firstDialogArg, secondDialogArg, dialog, result);
	}
}

/*
 * DialogCreatedCallback that passes the captured items list, then the dialog and its
 * CategoryResult, to MainActivity.onCategoryPicked. The list is stored by reference, so later
 * changes to it reach the handler.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.CategoryResult;
import app.ui.dialog.DialogCreatedCallback;

import java.util.List;

public final class MainActivityListDialogCallback implements DialogCreatedCallback {
	public MainActivityListDialogCallback(MainActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}
	
	public final MainActivity activity;
	public final List items;

	@Override
	public void onDialog(Dialog dialog, CategoryResult result) {
		activity.onCategoryPicked(items, dialog, result);
	}
}

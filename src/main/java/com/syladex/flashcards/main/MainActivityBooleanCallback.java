/*
 * DataCallback that passes each DialogResult6 to MainActivity.onDataResult together with the
 * boolean fixed at construction. Every result delivered through one instance carries the same flag
 * value.
 */
package com.syladex.flashcards.main;

import app.ui.dialog.DataCallback;
import app.ui.dialog.DialogResult6;

public final class MainActivityBooleanCallback implements DataCallback {
	public MainActivityBooleanCallback(MainActivity activity, boolean flag) {
		this.activity = activity;
		this.flag = flag;
	}
	
	public final MainActivity activity;
	public final boolean flag;

	@Override
	public void onResult(DialogResult6 result) {
		activity.onDataResult(flag, result);
	}
}

/*
 * ActionListener that casts each result to ListTask and passes it to MainActivity.onExportResult.
 * A non-null result of any other type throws ClassCastException.
 */
package com.syladex.flashcards.main;

import transfer.task.ListTask;
import app.data.transfer.ActionListener;

public final class MainActivityExportCallback implements ActionListener {
	public MainActivityExportCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	public final MainActivity activity;

	@Override
	public void onResult(Object result) {
		activity.onExportResult((ListTask) result);
	}
}

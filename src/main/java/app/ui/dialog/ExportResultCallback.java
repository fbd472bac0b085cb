/*
 * Receives the ListTask that ExportWordsDialog builds from each outcome before it dismisses.
 */
package app.ui.dialog;

import transfer.task.ListTask;

public interface ExportResultCallback {

	void onResult(ListTask selection);
	}

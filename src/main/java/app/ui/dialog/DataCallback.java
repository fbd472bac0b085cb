/*
 * Single-method callback that receives a DialogResult6 holding description, status and selection.
 */
package app.ui.dialog;

public interface DataCallback {
	void onResult(DialogResult6 info);
	}

/*
 * Callback ImageGalleryDialog invokes after dismissing, with the dialog and its result.
 */
package app.ui.dialog;

import android.app.Dialog;

public interface GalleryResultListener {

	public void onResult(Dialog dialog, DialogResult5 result);
}

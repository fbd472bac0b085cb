/*
 * Callback that is handed a built Dialog together with a CategoryResult slot.
 */
package app.ui.dialog;

import android.app.Dialog;

public interface DialogCreatedCallback {

	void onDialog(Dialog dialog, CategoryResult slot);
	}

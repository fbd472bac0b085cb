/*
 * Callback receiving a dialog together with its EnumSelection result.
 */
package app.ui.dialog;

import android.app.Dialog;

public interface PickerResultListener {

	public void onResult(Dialog dialog, EnumSelection result);
}

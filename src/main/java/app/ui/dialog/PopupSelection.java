/*
 * Result of a popup pick: list position, clicked view, or button id.
 */
package app.ui.dialog;

import android.view.View;

public class PopupSelection {

	public PurchaseResult2 code;
	public int position;
	public View view;
	public int itemId;
}

/*
 * Receives each PopupListDialog outcome, after dismissal when dismissOnSelect is set.
 */
package app.ui.dialog;

public interface PopupSelectionListener {

	public void onResult(PopupSelection result);
}

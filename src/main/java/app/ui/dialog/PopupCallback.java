/*
 * Listener for SortTypeDialog: onItemSelected reports each pick, and onConfirm reports the closing
 * result.
 */
package app.ui.dialog;

import android.app.Dialog;

import app.tts.Value;

public interface PopupCallback {
    void onItemSelected(final Value selection);
    void onConfirm(Dialog dialog, DialogResult result);
}

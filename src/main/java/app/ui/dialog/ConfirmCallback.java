/*
 * Receives the DialogChoice that NativeLanguageDialog sends once before it dismisses.
 */
package app.ui.dialog;

public interface ConfirmCallback {
	void onResult(DialogChoice choice);
}

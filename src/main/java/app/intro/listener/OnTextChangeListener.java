/*
 * Single-method callback receiving the new text string.
 */
package app.intro.listener;

public interface OnTextChangeListener {
	void onTextChanged(String text);
}

/*
 * Single-method callback with no arguments, signalling a skip action.
 */
package app.intro.listener;

public interface OnSkipListener {
	void onSkip();
}

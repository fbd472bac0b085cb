package app.ui.dialog;

import app.filter.Item;

/**
 * Receives the picked list position and its language.
 */
interface LanguagePickCallback2 {

	void onPick(int index, Item language);
	}

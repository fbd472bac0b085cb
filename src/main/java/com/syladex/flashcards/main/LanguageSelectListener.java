/*
 * Language selection listener that routes each chosen target to onSecondLanguageSelected on the
 * held activity. FirstLanguageSelectListener is its counterpart for the first-language handler.
 */
package com.syladex.flashcards.main;

import com.syladex.fc.controls.LanguageNavigationView;
import com.syladex.fc.controls.callbacks.OnLanguageSelectedListener;

public final class LanguageSelectListener implements OnLanguageSelectedListener {
	public LanguageSelectListener(BaseMainActivity mainFragment) {
		this.mainFragment = mainFragment;
	}
	
	public final BaseMainActivity mainFragment;

	@Override
	public void onLanguageSelected(LanguageNavigationView.Target language) {
		mainFragment.onSecondLanguageSelected(language);
	}
}

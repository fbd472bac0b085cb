/*
 * Language selection listener that forwards the chosen LanguageNavigationView target to
 * onFirstLanguageSelected on the held activity. LanguageSelectListener has the same shape but
 * routes to the second-language handler.
 */
package com.syladex.flashcards.main;

import com.syladex.fc.controls.LanguageNavigationView;
import com.syladex.fc.controls.callbacks.OnLanguageSelectedListener;

public final class FirstLanguageSelectListener implements OnLanguageSelectedListener {
	public FirstLanguageSelectListener(BaseMainActivity mainFragment) {
		this.mainFragment = mainFragment;
	}
	
	public final BaseMainActivity mainFragment;

	@Override
	public void onLanguageSelected(LanguageNavigationView.Target language) {
		mainFragment.onFirstLanguageSelected(language);
	}
}

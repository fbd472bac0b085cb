/*
 * View click listener that forwards each click, with the clicked view, to onCategoriesModeClicked
 * on the BaseMainActivity given at construction.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class MainFragmentCategoriesModeClickListener implements View.OnClickListener {
	public MainFragmentCategoriesModeClickListener(BaseMainActivity fragment) {
		this.fragment = fragment;
	}
	
	public final BaseMainActivity fragment;

	@Override
	public void onClick(View v) {
		fragment.onCategoriesModeClicked(v);
	}
}

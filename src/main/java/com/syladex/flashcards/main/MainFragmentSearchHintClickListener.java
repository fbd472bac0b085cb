/*
 * View click listener that forwards each click, with the clicked view, to onSearchHintClicked on
 * the BaseMainActivity given at construction.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class MainFragmentSearchHintClickListener implements View.OnClickListener {
	public MainFragmentSearchHintClickListener(BaseMainActivity fragment) {
		this.fragment = fragment;
	}
	
	public final BaseMainActivity fragment;

	@Override
	public void onClick(View view) {
		fragment.onSearchHintClicked(view);
	}
}

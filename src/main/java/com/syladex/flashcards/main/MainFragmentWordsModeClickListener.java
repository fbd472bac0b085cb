/*
 * View click listener that forwards each click, with the clicked view, to onWordsModeClicked on
 * the BaseMainActivity given at construction.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class MainFragmentWordsModeClickListener implements View.OnClickListener {
	public MainFragmentWordsModeClickListener(BaseMainActivity fragment) {
		this.fragment = fragment;
	}
	
	public final BaseMainActivity fragment;

	@Override
	public void onClick(View v) {
		fragment.onWordsModeClicked(v);
	}
}

/*
 * View click listener that forwards each click, with the clicked view, to onSortClicked on the
 * BaseMainActivity given at construction.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class MainFragmentSortClickListener implements View.OnClickListener {
	public MainFragmentSortClickListener(BaseMainActivity fragment) {
		this.fragment = fragment;
	}
	
	public final BaseMainActivity fragment;

	@Override
	public void onClick(View v) {
		fragment.onSortClicked(v);
	}
}

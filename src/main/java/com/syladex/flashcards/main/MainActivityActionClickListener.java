/*
 * View click listener that forwards every click, with the clicked view, to
 * MainActivity.onActionClicked.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class MainActivityActionClickListener implements View.OnClickListener {
	public MainActivityActionClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final MainActivity activity;

	@Override
	public void onClick(View v) {
		activity.onActionClicked(v);
	}
}

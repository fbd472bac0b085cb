/*
 * View click listener that forwards each click, with the clicked view, to
 * MainActivity.onMenuClicked.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class MainActivityMenuClickListener implements View.OnClickListener {
	public MainActivityMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final MainActivity activity;

	@Override
	public void onClick(View v) {
		activity.onMenuClicked(v);
	}
}

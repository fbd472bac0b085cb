/*
 * AdapterView item click listener that passes the parent, the clicked view, the position and the
 * row id unchanged to MainActivity.onListItemClicked.
 */
package com.syladex.flashcards.main;

import android.view.View;
import android.widget.AdapterView;

public final class MainActivityItemClickListener implements AdapterView.OnItemClickListener {
	public MainActivityItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final MainActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		activity.onListItemClicked(parent, view, position, rowId);
	}
}

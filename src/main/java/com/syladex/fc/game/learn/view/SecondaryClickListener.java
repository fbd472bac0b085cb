/*
 * Click listener that routes any click, with the clicked view, to the held TypeItView's
 * onCheckClicked handler.
 */
package com.syladex.fc.game.learn.view;

import android.view.View;

public final class SecondaryClickListener implements View.OnClickListener {
	public final TypeItView view;

	public SecondaryClickListener(final TypeItView view) {
		this.view = view;
	}

	@Override
	public final void onClick(final android.view.View v) {
		view.onCheckClicked(v);
	}
}

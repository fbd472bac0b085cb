/*
 * Click listener that forwards each click, with the clicked view, to onForgotClick on the
 * RecallItView it holds.
 */
package com.syladex.fc.game.learn.view;

import android.view.View;

public final class ShowClickListener implements View.OnClickListener {
    public final RecallItView presenter;

    public ShowClickListener(RecallItView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        presenter.onForgotClick(view);
    }
}

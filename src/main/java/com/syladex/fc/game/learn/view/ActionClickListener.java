/*
 * Click listener that holds a RecallItView and forwards each click, with the clicked view, to that
 * view's onTimeOut method.
 */
package com.syladex.fc.game.learn.view;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final RecallItView presenter;

    public ActionClickListener(RecallItView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        presenter.onTimeOut(view);
    }
}

/*
 * Forwards every click on the view it is attached to to the activity's onAddWordClick, passing the
 * clicked view along.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class BaseClickListener implements View.OnClickListener {
    public final BaseMainActivity presenter;

    public BaseClickListener(BaseMainActivity baseMainActivity) {
        this.presenter = baseMainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.onAddWordClick(view);
    }
}

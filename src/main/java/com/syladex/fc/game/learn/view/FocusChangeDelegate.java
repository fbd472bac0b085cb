/*
 * Focus listener that forwards each focus change, with the view and its new focus state, to
 * TypeItView.onFocusChanged.
 */
package com.syladex.fc.game.learn.view;

import android.view.View;

public final class FocusChangeDelegate implements View.OnFocusChangeListener {
    public final TypeItView owner;

    public FocusChangeDelegate(TypeItView owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        owner.onFocusChanged(view, hasFocus);
    }
}

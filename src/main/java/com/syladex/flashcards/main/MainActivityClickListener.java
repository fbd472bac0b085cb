/*
 * A view click listener that forwards every click, with the clicked view, to the held activity's
 * onBottomButtonClick.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBottomButtonClick(v);
    }
}

/*
 * Click listener that hands every clicked view to the activity's onActionClick, so a single
 * activity method handles all views it is attached to.
 */
package com.syladex.flashcards.main;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener
{
    public final MainActivity activity;
    
    public ActionClickListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.onActionClick(view);
    }
}

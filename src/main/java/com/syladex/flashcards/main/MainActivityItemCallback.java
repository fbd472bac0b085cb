/*
 * A position listener that casts the adapter to WordsSectionAdapter and passes it with the slot to
 * onWordsItemAction; any other adapter type throws ClassCastException.
 */
package com.syladex.flashcards.main;

import app.adapters.PositionListener;
import app.words.adapter.WordsSectionAdapter;

public final class MainActivityItemCallback implements PositionListener {
    public final MainActivity activity;

    public MainActivityItemCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemAction(Object adapter, int slot) {
        activity.onWordsItemAction((WordsSectionAdapter) adapter, slot);
    }
}

/*
 * Passes each click, with the clicked view, to the owning WordTranslationView's onViewClick.
 */
package com.syladex.fc.controls.translation;

import android.view.View;

public final class CollapseClickListener implements View.OnClickListener {

    public final WordTranslationView owner;

    public CollapseClickListener(WordTranslationView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onViewClick(view);
    }
}

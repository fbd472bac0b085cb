/*
 * Passes each click, with the clicked view, to the owning TranslationItemView's onExampleClicked.
 */
package com.syladex.fc.controls.translation;

import android.view.View;

public final class PrimaryActionClickListener implements View.OnClickListener {

    public final TranslationItemView owner;

    public PrimaryActionClickListener(TranslationItemView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onExampleClicked(view);
    }
}

/*
 * Passes each click, with the clicked view, to the owning TranslationItemView's onSenseClicked.
 */
package com.syladex.fc.controls.translation;

import android.view.View;

public final class SecondaryActionClickListener implements View.OnClickListener {

    public final TranslationItemView owner;

    public SecondaryActionClickListener(TranslationItemView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onSenseClicked(view);
    }
}

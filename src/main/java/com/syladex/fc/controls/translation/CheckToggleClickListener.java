/*
 * Sends each click to the owning TranslationView's onTextClick, which toggles that row's checked
 * state.
 */
package com.syladex.fc.controls.translation;

import android.view.View;

public final class CheckToggleClickListener implements View.OnClickListener {

    public final TranslationView owner;

    public CheckToggleClickListener(TranslationView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onTextClick(view);
    }
}

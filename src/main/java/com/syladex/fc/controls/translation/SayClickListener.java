/*
 * Sends each click to the owning TranslationView's onSayClick, which speaks that row's text.
 */
package com.syladex.fc.controls.translation;

import android.view.View;

public final class SayClickListener implements View.OnClickListener {

    public final TranslationView owner;

    public SayClickListener(TranslationView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onSayClick(view);
    }
}

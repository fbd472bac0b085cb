/*
 * Sends each click to the owning WordTranslationsView's onSayClick, which speaks the header word.
 */
package com.syladex.fc.controls.translation;

import android.view.View;

public final class WordSayClickListener implements View.OnClickListener {

    public final WordTranslationsView owner;

    public WordSayClickListener(WordTranslationsView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onSayClick(view);
    }
}

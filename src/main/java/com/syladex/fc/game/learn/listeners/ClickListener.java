/*
 * Click adapter that passes the click to the owning SpeechRatePopup's onVoiceClick, along with the
 * position and tts Value it was built with.
 */
package com.syladex.fc.game.learn.listeners;

import android.view.View;

import app.tts.Value;

public final class ClickListener implements View.OnClickListener {
    public final SpeechRatePopup owner;
    public final Integer position;
    public final Value card;

    public ClickListener(SpeechRatePopup owner, Integer position, Value card) {
        this.owner = owner;
        this.position = position;
        this.card = card;
    }

    @Override
    public final void onClick(View view) {
        owner.onVoiceClick(position, card, view);
    }
}

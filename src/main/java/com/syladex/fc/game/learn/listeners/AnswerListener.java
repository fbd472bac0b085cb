/*
 * Voice callback that asks the stored TtsManager to speak for the stored card once a voice is
 * chosen.
 */
package com.syladex.fc.game.learn.listeners;

import app.filter.Item;
import app.tts.TtsManager;
import app.tts.VoiceCallback;

public final class AnswerListener implements VoiceCallback {
    public final TtsManager owner;
    public final Item card;

    public AnswerListener(TtsManager owner, Item card) {
        this.owner = owner;
        this.card = card;
    }

    @Override
    public final void onVoiceSelected(Item voice, String value) {
        // A null value falls back to the card's sample text, so something is always spoken.
        owner.speakInLanguage(value == null ? card.getSampleText() : value, card);
    }
}

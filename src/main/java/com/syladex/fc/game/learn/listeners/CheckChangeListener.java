/*
 * Adapter that forwards a NiceCheckedButton's checked-state change to the owning SpeechRatePopup's
 * onVoiceCheck, tagged with the position given at construction so the popup can tell which item
 * changed.
 */
package com.syladex.fc.game.learn.listeners;

import android.view.View;

import com.syladex.fc.controls.NiceCheckedButton;

public final class CheckChangeListener implements NiceCheckedButton.OnCheckedChangeListener {
    public final SpeechRatePopup owner;
    public final int position;

    public CheckChangeListener(SpeechRatePopup owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(View view, boolean state) {
        owner.onVoiceCheck(position, view, state);
    }
}

/*
 * Click listener that stores a Value and a TtsVoiceDialog.Builder when built. On each click it
 * passes both, with the clicked view, to the builder's static onVoiceClick handler.
 */
package app.ui.dialog;

import android.view.View;

import app.tts.Value;

public final class ActionModeClickListener implements View.OnClickListener {
    public final Value target;
    public final TtsVoiceDialog.Builder action;

    public ActionModeClickListener(Value target, TtsVoiceDialog.Builder action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        TtsVoiceDialog.Builder.onVoiceClick(target, action, view);
    }
}

/*
 * Click listener that holds one TtsVoiceDialog.Builder and passes every click, with the clicked
 * view, to the builder's static onSecondaryClick handler.
 */
package app.ui.dialog;

import android.view.View;

public final class ActionSecondClickListener implements View.OnClickListener {
    public final TtsVoiceDialog.Builder target;

    public ActionSecondClickListener(TtsVoiceDialog.Builder target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        TtsVoiceDialog.Builder.onSecondaryClick(target, view);
    }
}

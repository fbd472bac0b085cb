/*
 * Stateless singleton click listener. Every click goes to TtsVoiceDialog.Builder.onDefaultClick,
 * so one INSTANCE can serve many views.
 */
package app.ui.dialog;

import android.view.View;

public final class SharedClickListener implements View.OnClickListener {
    public static final SharedClickListener INSTANCE = new SharedClickListener();

    private SharedClickListener() {
    }

    @Override
    public final void onClick(View view) {
        TtsVoiceDialog.Builder.onDefaultClick(view);
    }
}

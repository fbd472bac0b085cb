/*
 * Adapts Android dialog dismissal to a TtsVoiceDialog builder: each onDismiss passes the owning
 * builder and the dismissed dialog to the static Builder.handleDismiss.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final TtsVoiceDialog.Builder owner;

    public DismissListener(TtsVoiceDialog.Builder builder) {
        owner = builder;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TtsVoiceDialog.Builder.handleDismiss(owner, dialogInterface);
    }
}

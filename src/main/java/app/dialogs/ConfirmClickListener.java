/*
 * Starts sending feedback through LikeUsHelper, with the stored LanguageHost, when a dialog
 * reports index 1.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.syladex.flashcards.main.LanguageHost;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final LanguageHost navigator;

    public ConfirmClickListener(LanguageHost navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // Index 0, which the fatal-error dialog's negative button sends, is ignored.
        if (index == 1) {
            LikeUsHelper.INSTANCE.sendFeedback(this.navigator);
        }

    }
}

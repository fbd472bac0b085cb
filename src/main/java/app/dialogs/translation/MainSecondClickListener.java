/*
 * Forwards a click to TranslationDialogBuilder.callOnNegativeClick, passing the builder captured
 * at construction and the clicked view.
 */
package app.dialogs.translation;

import android.view.View;

public final class MainSecondClickListener implements View.OnClickListener {

    public final TranslationDialogBuilder owner;

    public MainSecondClickListener(final TranslationDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        TranslationDialogBuilder.callOnNegativeClick(owner, view);
    }
}

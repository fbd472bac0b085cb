/*
 * Forwards a click to TranslationDialogBuilder.callOnPositiveClick, passing the builder captured
 * at construction and the clicked view.
 */
package app.dialogs.translation;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {

    public final TranslationDialogBuilder owner;

    public MainClickListener(final TranslationDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        TranslationDialogBuilder.callOnPositiveClick(owner, view);
    }
}

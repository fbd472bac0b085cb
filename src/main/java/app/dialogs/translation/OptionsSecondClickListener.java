/*
 * Forwards a click to TranslationDialog.onNegativeClick, passing the dialog captured at
 * construction and the clicked view.
 */
package app.dialogs.translation;

import android.view.View;

public final class OptionsSecondClickListener implements View.OnClickListener {

    public final TranslationDialog owner;

    public OptionsSecondClickListener(final TranslationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        TranslationDialog.onNegativeClick(owner, view);
    }
}

/*
 * Forwards a click to TranslationDialog.onPositiveClick, passing the dialog captured at
 * construction and the clicked view.
 */
package app.dialogs.translation;

import android.view.View;

public final class OptionsFourthClickListener implements View.OnClickListener {

    public final TranslationDialog owner;

    public OptionsFourthClickListener(final TranslationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        TranslationDialog.onPositiveClick(owner, view);
    }
}

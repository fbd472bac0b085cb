/*
 * Forwards a click to TranslationDialog.onYandexInfoClick, passing the dialog captured at
 * construction and the clicked view.
 */
package app.dialogs.translation;

import android.view.View;

public final class OptionsClickListener implements View.OnClickListener {

    public final TranslationDialog owner;

    public OptionsClickListener(final TranslationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        TranslationDialog.onYandexInfoClick(owner, view);
    }
}

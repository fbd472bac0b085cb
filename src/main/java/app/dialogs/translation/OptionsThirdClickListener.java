/*
 * Forwards a click to TranslationDialog.onToggleExamplesClick, passing the dialog captured at
 * construction and the clicked view.
 */
package app.dialogs.translation;

import android.view.View;

public final class OptionsThirdClickListener implements View.OnClickListener {

    public final TranslationDialog owner;

    public OptionsThirdClickListener(final TranslationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        TranslationDialog.onToggleExamplesClick(owner, view);
    }
}

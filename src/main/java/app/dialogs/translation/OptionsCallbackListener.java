/*
 * Whenever a translation check state changes, calls TranslationDialog.onRowsRefresh on the dialog
 * captured at construction; no arguments come with the callback.
 */
package app.dialogs.translation;

import com.syladex.fc.controls.translation.OnCheckedTranslationListener;

public final class OptionsCallbackListener implements OnCheckedTranslationListener {

    public final TranslationDialog owner;

    public OptionsCallbackListener(final TranslationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged() {
        TranslationDialog.onRowsRefresh(owner);
    }
}

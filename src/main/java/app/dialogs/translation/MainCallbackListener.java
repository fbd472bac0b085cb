/*
 * Whenever a translation check state changes, asks
 * TranslationDialogBuilder.callUpdatePositiveButton to act on the captured builder; the callback
 * carries no arguments of its own.
 */
package app.dialogs.translation;

import com.syladex.fc.controls.translation.OnCheckedTranslationListener;

public final class MainCallbackListener implements OnCheckedTranslationListener {

    public final TranslationDialogBuilder owner;

    public MainCallbackListener(final TranslationDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged() {
        TranslationDialogBuilder.callUpdatePositiveButton(owner);
    }
}

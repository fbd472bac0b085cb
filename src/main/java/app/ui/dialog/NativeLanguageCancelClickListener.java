/*
 * Routes a click on its view to the owning NativeLanguageDialog's onCancelClick, so the dialog
 * itself decides what cancelling does.
 */
package app.ui.dialog;

import android.view.View;

public final class NativeLanguageCancelClickListener implements View.OnClickListener {
    public final NativeLanguageDialog owner;

    public NativeLanguageCancelClickListener(NativeLanguageDialog nativeLanguageDialog) {
        owner = nativeLanguageDialog;
    }

    @Override
    public final void onClick(View view) {
        owner.onCancelClick(view);
    }
}

/*
 * Routes a click on its view to the owning NativeLanguageDialog's onOkClick, so confirmation logic
 * stays inside that dialog.
 */
package app.ui.dialog;

import android.view.View;

public final class NativeLanguageOkClickListener implements View.OnClickListener {
    public final NativeLanguageDialog owner;

    public NativeLanguageOkClickListener(NativeLanguageDialog nativeLanguageDialog) {
        owner = nativeLanguageDialog;
    }

    @Override
    public final void onClick(View view) {
        owner.onOkClick(view);
    }
}

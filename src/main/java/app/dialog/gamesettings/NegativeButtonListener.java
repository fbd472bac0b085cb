/*
 * Click listener for the dialog's negative button; it calls onNoButtonClick on the stored
 * DialogBuilder, which closes the dialog with NO.
 */
package app.dialog.gamesettings;

import android.view.View;

public final class NegativeButtonListener implements View.OnClickListener {
    public final DialogFactory.DialogBuilder builder;

    public NegativeButtonListener(DialogFactory.DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        builder.onNoButtonClick(v);
    }
}

/*
 * Click listener for the dialog's positive button; it calls onOkButtonClick on the stored
 * DialogBuilder, which applies the OK choice.
 */
package app.dialog.gamesettings;

import android.view.View;

public final class PositiveButtonListener implements View.OnClickListener {
    public final DialogFactory.DialogBuilder builder;

    public PositiveButtonListener(DialogFactory.DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        builder.onOkButtonClick(v);
    }
}

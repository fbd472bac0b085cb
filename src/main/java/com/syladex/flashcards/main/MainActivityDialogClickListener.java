/*
 * A dialog button listener that passes the dialog and the clicked button index (which) unchanged
 * to handleDialogClick on the held activity.
 */
package com.syladex.flashcards.main;

import android.content.DialogInterface;

public final class MainActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainActivityDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.handleDialogClick(dialog, which);
    }
}

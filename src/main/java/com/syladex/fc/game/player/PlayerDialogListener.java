package com.syladex.fc.game.player;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * Routes generic dialog callbacks to the player activity's handleDialogResult.
 */
public final class PlayerDialogListener implements DialogBase.ResultListener {

    public final PlayerActivity activity;

    public PlayerDialogListener(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Any dialog using this callback must deliver a DialogResult2 or null. Any other result type
     * throws ClassCastException at the cast.
     */
    @Override
    public final void onResult(Dialog dialog, Object result) {
        activity.handleDialogResult(dialog, (DialogResult2) result);
    }

}

/*
 * A clickable span laid over the Cyrillic warning text. Tapping it opens a message dialog
 * explaining Cyrillic characters, reaching the activity and the presenter through the watcher's
 * panel host.
 */
package com.syladex.fc.editing;

import android.app.Dialog;
import android.text.style.ClickableSpan;
import android.view.View;

import app.flash.interlan.R;

import app.ui.dialog.DialogResult2;
import app.ui.dialog.MessageDialogBuilder;

class CyrillicInfoSpan extends ClickableSpan {
    /**
     * Kept only so that a click can reach the panel's host for the activity and the message text.
     */
    final EditorTextWatcher textWatcher;

    CyrillicInfoSpan(EditorTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void onClick(View widget) {
        new MessageDialogBuilder(
                this.textWatcher.panel.host.getActivity())
                .setMessage(this.textWatcher.panel.host.getPresenter().getText(R.string.dialog_message_cyrillic_chars_info))
                .setPositiveListener(DialogResultHandler.INSTANCE)
                .show();
    }

    /**
     * Closing the explanation needs no further action.
     */
    static void translitarate(Dialog dialog, DialogResult2 result) {
    }
}

/*
 * Forwards a PopupWindow dismissal to the owning SpeechRatePopup's onDismissed, with no arguments.
 */
package com.syladex.fc.game.learn.listeners;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final SpeechRatePopup owner;

    public PopupDismissListener(SpeechRatePopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        owner.onDismissed();
    }
}

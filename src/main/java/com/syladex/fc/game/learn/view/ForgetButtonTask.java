/*
 * Runnable that TypeItView.ForgetCallback hands to the forget-word dialog; running it calls that
 * callback's onConfirm with the stored ConfigStore.
 */
package com.syladex.fc.game.learn.view;

import app.dialogs2.ConfigStore;

public final class ForgetButtonTask implements Runnable {
    public final TypeItView.ForgetCallback owner;
    public final ConfigStore event;

    public ForgetButtonTask(TypeItView.ForgetCallback owner, ConfigStore event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        owner.onConfirm(event);
    }
}

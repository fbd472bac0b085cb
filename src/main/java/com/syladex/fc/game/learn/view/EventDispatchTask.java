/*
 * Runnable that calls onConfirm on the RecallItView.ForgetCallback it was built with, passing the
 * ConfigStore stored at construction, each time it runs.
 */
package com.syladex.fc.game.learn.view;

import app.dialogs2.ConfigStore;

public final class EventDispatchTask implements Runnable {
    public final RecallItView.ForgetCallback owner;
    public final ConfigStore event;

    public EventDispatchTask(RecallItView.ForgetCallback owner, ConfigStore event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        owner.onConfirm(event);
    }
}

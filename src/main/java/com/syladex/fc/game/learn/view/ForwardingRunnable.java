/*
 * Captures a view list and an index so that running it later passes both to the static
 * LearnBaseView.applyVisibilityToAll.
 */
package com.syladex.fc.game.learn.view;

public final class ForwardingRunnable implements Runnable {
    public final LearnBaseView.ViewList owner;
    public final int index;

    public ForwardingRunnable(LearnBaseView.ViewList owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        LearnBaseView.applyVisibilityToAll(this.owner, this.index);
    }
}

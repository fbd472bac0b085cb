/*
 * Holds a view and an int and, when run, passes both to LearnBaseView.applyVisibility, so that
 * update can be queued as a Runnable.
 */
package com.syladex.fc.game.learn.view;

import android.view.View;

public final class DelayedViewUpdate implements Runnable {
    public final View view;
    public final int value;

    public DelayedViewUpdate(View view, int value) {
        this.view = view;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LearnBaseView.applyVisibility(this.view, this.value);
    }
}

/*
 * Defers removal of a BooleanCallback: running it calls owner.removeCallback with the listener
 * captured at construction, so the removal happens only when the runnable is executed.
 */
package app.learn.dialog;

import app.setup.contract.BooleanCallback;

public final class TaskRunnable implements Runnable {

    public final RoundDialog owner;
    public final BooleanCallback listener;

    public TaskRunnable(final RoundDialog owner, final BooleanCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        owner.removeCallback(listener);
    }
}

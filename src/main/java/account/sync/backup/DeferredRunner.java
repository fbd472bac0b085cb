/*
 * Binds a SyncStage to a SyncController so that runStage with that stage can be scheduled as a
 * Runnable and executed later on whatever thread runs it.
 */
package account.sync.backup;

import sync.status.SyncStage;

/** Runnable: applies the deferred stage. */
public final class DeferredRunner implements java.lang.Runnable {
    public final SyncController owner;
    public final SyncStage action;

    public DeferredRunner(SyncController sync, SyncStage stage) {
        this.owner = sync;
        this.action = stage;
    }

    @Override
    public final void run() {
        owner.runStage(action);
    }
}

/*
 * Runnable that calls the static SyncPresenter.dispatchSyncDone on the presenter captured at
 * construction, each time it runs.
 */
package com.syladex.fc.main.callbacks;

public final class StopRunnable implements Runnable {
    public final SyncPresenter refresher;

    public StopRunnable(SyncPresenter syncPresenter) {
        this.refresher = syncPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SyncPresenter.dispatchSyncDone(this.refresher);
    }
}

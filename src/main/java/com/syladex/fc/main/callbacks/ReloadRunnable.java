/*
 * Runnable that calls the static SyncPresenter.dispatchNoInternet on the presenter captured at
 * construction, each time it runs.
 */
package com.syladex.fc.main.callbacks;

public final class ReloadRunnable implements Runnable {
    public final SyncPresenter refresher;

    public ReloadRunnable(SyncPresenter syncPresenter) {
        this.refresher = syncPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SyncPresenter.dispatchNoInternet(this.refresher);
    }
}

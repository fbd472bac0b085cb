/*
 * Runnable that calls the static SyncPresenter.dispatchNoInternetRetry on the presenter captured
 * at construction, each time it runs.
 */
package com.syladex.fc.main.callbacks;

public final class StartRunnable implements Runnable {
    public final SyncPresenter refresher;

    public StartRunnable(SyncPresenter syncPresenter) {
        this.refresher = syncPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SyncPresenter.dispatchNoInternetRetry(this.refresher);
    }
}

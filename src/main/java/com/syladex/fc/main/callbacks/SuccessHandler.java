/*
 * Play Services success listener that casts the task result to Boolean for
 * SyncPresenter.dispatchPremium. Any non-Boolean result throws ClassCastException.
 */
package com.syladex.fc.main.callbacks;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SuccessHandler implements OnSuccessListener {
    public final SyncPresenter refresher;

    public SuccessHandler(SyncPresenter syncPresenter) {
        this.refresher = syncPresenter;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        SyncPresenter.dispatchPremium(this.refresher, (Boolean) obj);
    }
}

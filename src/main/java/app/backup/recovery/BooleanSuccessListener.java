/*
 * Adapts a Play services task's Boolean success callback by handing the result and the stored
 * presenter to AccountSettingsPresenter.onBooleanSuccess.
 */
package app.backup.recovery;

import com.google.android.gms.tasks.OnSuccessListener;

public final class BooleanSuccessListener implements OnSuccessListener<Boolean> {
    public final AccountSettingsPresenter handler;

    public BooleanSuccessListener(AccountSettingsPresenter handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Boolean it) {
        AccountSettingsPresenter.onBooleanSuccess(handler, it);
    }
}

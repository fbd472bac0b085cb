/*
 * Adapts a Play services task's Long success callback by handing the result and the stored
 * presenter to AccountSettingsPresenter.onSecondLongSuccess.
 */
package app.backup.recovery;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SecondLongSuccessListener implements OnSuccessListener<Long> {
    public final AccountSettingsPresenter handler;

    public SecondLongSuccessListener(AccountSettingsPresenter handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Long it) {
        AccountSettingsPresenter.onSecondLongSuccess(handler, it);
    }
}

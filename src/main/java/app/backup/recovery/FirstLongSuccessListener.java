/*
 * Adapts a Play services task's Long success callback by handing the result and the stored
 * presenter to AccountSettingsPresenter.onFirstLongSuccess.
 */
package app.backup.recovery;

import com.google.android.gms.tasks.OnSuccessListener;

public final class FirstLongSuccessListener implements OnSuccessListener<Long> {
    public final AccountSettingsPresenter handler;

    public FirstLongSuccessListener(AccountSettingsPresenter handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Long it) {
        AccountSettingsPresenter.onFirstLongSuccess(handler, it);
    }
}

/*
 * Adapts a Play services task failure callback by passing the exception and the stored presenter
 * to AccountSettingsPresenter.onSecondFailure.
 */
package app.backup.recovery;

import com.google.android.gms.tasks.OnFailureListener;

public final class SecondFailureListener implements OnFailureListener {
    public final AccountSettingsPresenter handler;

    public SecondFailureListener(AccountSettingsPresenter handler) {
        this.handler = handler;
    }

    @Override
    public final void onFailure(Exception it) {
        AccountSettingsPresenter.onSecondFailure(handler, it);
    }
}

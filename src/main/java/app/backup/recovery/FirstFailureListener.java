/*
 * Adapts a Play services task failure callback by passing the exception and the stored presenter
 * to AccountSettingsPresenter.onFirstFailure.
 */
package app.backup.recovery;

import com.google.android.gms.tasks.OnFailureListener;

public final class FirstFailureListener implements OnFailureListener {
    public final AccountSettingsPresenter handler;

    public FirstFailureListener(AccountSettingsPresenter handler) {
        this.handler = handler;
    }

    @Override
    public final void onFailure(Exception it) {
        AccountSettingsPresenter.onFirstFailure(handler, it);
    }
}

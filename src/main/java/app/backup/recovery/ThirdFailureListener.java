/*
 * Adapts a Play services task failure callback by passing the exception and the stored presenter
 * to AccountSettingsPresenter.onThirdFailure.
 */
package app.backup.recovery;

import com.google.android.gms.tasks.OnFailureListener;

public final class ThirdFailureListener implements OnFailureListener {
    public final AccountSettingsPresenter handler;

    public ThirdFailureListener(AccountSettingsPresenter handler) {
        this.handler = handler;
    }

    @Override
    public final void onFailure(Exception it) {
        AccountSettingsPresenter.onThirdFailure(handler, it);
    }
}

/*
 * Bridges a popup selection to MenuHelper.Companion.dispatchRepeatModeResult, supplying the
 * adapter, activity, request code and boolean flag fixed when the listener was built.
 */
package app.dialogs;

import android.app.Activity;

import app.adapters.GameModeAdapter;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

public final class ActivityLaunchWithFlagListener implements PopupSelectionListener {

    public final GameModeAdapter manager;
    public final Activity activity;
    public final int requestCode;
    /**
     * Sits between the request code and the selection in the dispatch call; it is set once in the
     * constructor and never changed.
     */
    public final boolean flag;

    public ActivityLaunchWithFlagListener(final GameModeAdapter manager,
                                          final Activity activity,
                                          final int requestCode,
                                          boolean flag) {
        this.manager = manager;
        this.activity = activity;
        this.requestCode = requestCode;
        this.flag = flag;
    }

    @Override
    public final void onResult(final PopupSelection selection) {
        // Argument order is manager, activity, requestCode, flag, selection.
        MenuHelper.Companion.dispatchRepeatModeResult(manager, activity, requestCode, flag, selection);
    }
}

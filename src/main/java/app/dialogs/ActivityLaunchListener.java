/*
 * Bridges a popup selection to MenuHelper.Companion.dispatchSimpleFlashcardsResult, supplying the
 * adapter, activity and request code fixed when the listener was built.
 */
package app.dialogs;

import android.app.Activity;

import app.adapters.GameModeAdapter;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

public final class ActivityLaunchListener implements PopupSelectionListener {

    public final GameModeAdapter manager;
    public final Activity activity;
    /**
     * Passed through unchanged on every result; the listener itself never reads or alters it.
     */
    public final int requestCode;

    public ActivityLaunchListener(final GameModeAdapter manager,
                                  final Activity activity,
                                  final int requestCode) {
        this.manager = manager;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onResult(final PopupSelection selection) {
        // The selection arrives last in the call, after the three captured values.
        MenuHelper.Companion.dispatchSimpleFlashcardsResult(manager, activity, requestCode, selection);
    }
}

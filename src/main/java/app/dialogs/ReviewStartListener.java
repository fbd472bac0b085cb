/*
 * Passes a popup selection, together with the adapter captured at construction, to
 * MenuHelper.Companion.dispatchGameModeResult; the listener itself holds no other state.
 */
package app.dialogs;

import app.adapters.SummaryArrayAdapter;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

public final class ReviewStartListener implements PopupSelectionListener {

    public final SummaryArrayAdapter manager;

    public ReviewStartListener(final SummaryArrayAdapter manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(final PopupSelection selection) {
        MenuHelper.Companion.dispatchGameModeResult(manager, selection);
    }
}

/*
 * Forwards a click to the static SpaceRepetitionBoxDialog.handleCloseClick, passing the owning
 * dialog and the clicked view.
 */
package app.ui.dialog;

import android.view.View;

public final class SpaceRepetitionCloseClickListener implements View.OnClickListener {
    public final SpaceRepetitionBoxDialog owner;

    public SpaceRepetitionCloseClickListener(SpaceRepetitionBoxDialog spaceRepetitionBoxDialog) {
        owner = spaceRepetitionBoxDialog;
    }

    @Override
    public final void onClick(View view) {
        SpaceRepetitionBoxDialog.handleCloseClick(owner, view);
    }
}

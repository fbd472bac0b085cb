/*
 * Forwards a click to the static SpaceRepetitionBoxDialog.handleCancelClick, passing the owning
 * dialog and the clicked view.
 */
package app.ui.dialog;

import android.view.View;

public final class SpaceRepetitionCancelClickListener implements View.OnClickListener {
    public final SpaceRepetitionBoxDialog owner;

    public SpaceRepetitionCancelClickListener(SpaceRepetitionBoxDialog spaceRepetitionBoxDialog) {
        owner = spaceRepetitionBoxDialog;
    }

    @Override
    public final void onClick(View view) {
        SpaceRepetitionBoxDialog.handleCancelClick(owner, view);
    }
}

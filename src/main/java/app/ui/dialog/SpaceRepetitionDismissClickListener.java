/*
 * Forwards a click to the static SpaceRepetitionBoxDialog.handleDismissClick, passing the owning
 * dialog and the clicked view.
 */
package app.ui.dialog;

import android.view.View;

public final class SpaceRepetitionDismissClickListener implements View.OnClickListener {
    public final SpaceRepetitionBoxDialog owner;

    public SpaceRepetitionDismissClickListener(SpaceRepetitionBoxDialog spaceRepetitionBoxDialog) {
        owner = spaceRepetitionBoxDialog;
    }

    @Override
    public final void onClick(View view) {
        SpaceRepetitionBoxDialog.handleDismissClick(owner, view);
    }
}

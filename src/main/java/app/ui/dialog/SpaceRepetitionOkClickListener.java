/*
 * Forwards a click to the static SpaceRepetitionBoxDialog.handleOkClick, passing the owning dialog
 * and the clicked view.
 */
package app.ui.dialog;

import android.view.View;

public final class SpaceRepetitionOkClickListener implements View.OnClickListener {
    public final SpaceRepetitionBoxDialog owner;

    public SpaceRepetitionOkClickListener(SpaceRepetitionBoxDialog spaceRepetitionBoxDialog) {
        owner = spaceRepetitionBoxDialog;
    }

    @Override
    public final void onClick(View view) {
        SpaceRepetitionBoxDialog.handleOkClick(owner, view);
    }
}

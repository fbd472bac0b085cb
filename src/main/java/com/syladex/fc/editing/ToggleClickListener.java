/*
 * Routes a click on the toggle row to the picker's onToggleClicked, which hides the picker's item
 * or the host's progress depending on host readiness.
 */
package com.syladex.fc.editing;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final ImagePickerView picker;

    public ToggleClickListener(ImagePickerView picker) {
        this.picker = picker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.picker.onToggleClicked(view);
    }
}

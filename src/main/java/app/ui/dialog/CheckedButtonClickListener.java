/*
 * Click listener that holds one checked button and passes each click, with the clicked view, to
 * MessageDialog's static handleCheckedClick.
 */
package app.ui.dialog;

import android.view.View;

import com.syladex.fc.controls.NiceCheckedButton;

public final class CheckedButtonClickListener implements View.OnClickListener {
    public final NiceCheckedButton button;

    public CheckedButtonClickListener(NiceCheckedButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        MessageDialog.handleCheckedClick(button, view);
    }
}

/*
 * Lets a NiceCheckedButton's checked state drive another button: each change calls
 * SyncView.setButtonEnabled with the captured button, the toggled view and the new state.
 */
package com.syladex.fc.main.callbacks;

import android.view.View;
import android.widget.Button;

import com.syladex.fc.controls.NiceCheckedButton;

public final class ButtonCheckedListener implements NiceCheckedButton.OnCheckedChangeListener {
    public final Button button;

    public ButtonCheckedListener(Button button) {
        this.button = button;
    }

    @Override // com.syladex.fc.controls.NiceCheckedButton.OnCheckedChangeListener
    public final void onCheckedChanged(View view, boolean checked) {
        SyncView.setButtonEnabled(this.button, view, checked);
    }
}

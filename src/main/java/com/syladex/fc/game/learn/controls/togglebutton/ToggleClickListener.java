/*
 * Click listener that forwards every click to the toggle button's onClick, which toggles it when
 * clicks are enabled.
 */
package com.syladex.fc.game.learn.controls.togglebutton;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final CustomToggleButton toggleButton;

    public ToggleClickListener(CustomToggleButton toggleButton) {
        this.toggleButton = toggleButton;
    }

    @Override
    public final void onClick(View view) {
        toggleButton.onClick(view);
    }
}

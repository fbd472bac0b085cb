/*
 * Forwards a click on any view to the game view's translate-button handler, passing along the
 * button captured at construction together with the clicked view.
 */
package com.syladex.fc.game.learn.view;

import android.view.View;

import com.syladex.fc.game.learn.controls.button.ChangeTextAnimatedButton;

public final class ButtonClickListener implements View.OnClickListener {
    public final GuessItGameView gameView;
    public final ChangeTextAnimatedButton button;

    public ButtonClickListener(GuessItGameView gameView, ChangeTextAnimatedButton button) {
        this.gameView = gameView;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        this.gameView.onTranslateButtonClick(this.button, view);
    }
}

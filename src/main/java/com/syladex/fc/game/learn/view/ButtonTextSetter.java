/*
 * A Runnable that holds a button and a text and, when run, passes both to
 * LearnBaseView.applyButtonText, so the text change can be posted and applied later.
 */
package com.syladex.fc.game.learn.view;

import com.syladex.fc.controls.ProgressRoundButton;

public final class ButtonTextSetter implements Runnable {
    public final ProgressRoundButton button;
    public final String text;

    public ButtonTextSetter(ProgressRoundButton button, String text) {
        this.button = button;
        this.text = text;
    }

    @Override
    public final void run() {
        ProgressRoundButton button = this.button;
        String s = this.text;
        LearnBaseView.applyButtonText(button, s);
    }
}

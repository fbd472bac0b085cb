/*
 * Copies a card's picture and label onto one toggle button, packaged as a Runnable so it can be
 * posted to run on the button's UI thread. The label is the word text, joined with the gender text
 * only when that text is non-empty. Visibility and the enabled state are only ever raised here,
 * never lowered.
 */
package com.syladex.fc.game.learn.field;

import android.graphics.Bitmap;
import android.view.View;

import app.dialogs.TextFormatHelper;
import app.util.CommonUtils;

import com.syladex.fc.game.learn.controls.togglebutton.ModifierToggleButton;
import com.syladex.fc.game.learn.animation.CardBinder.CardField;
import com.syladex.fc.game.learn.animation.CardBinder.CardValues;

public final class ButtonUpdater implements Runnable {
    public final CardValues item;
    public final ModifierToggleButton button;
    /**
     * When false, run changes only the text and image and leaves visibility and the enabled state
     * as they were.
     */
    public final boolean showButton;

    public ButtonUpdater(final CardValues item, final ModifierToggleButton button, final boolean showButton) {
        this.item = item;
        this.button = button;
        this.showButton = showButton;
    }

    @Override
    public final void run() {
        Bitmap picture = this.item.getBitmap();
        CharSequence wordText = this.item.getText(CardField.WORD);
        CharSequence suffixText = this.item.getText(CardField.GENDER);
        // A null or empty gender text yields the word alone; otherwise the result is concatTexts
        // of the word and the gender, in that order.
        CharSequence text = CommonUtils.instance.isNullOrEmpty(suffixText) ? wordText : TextFormatHelper.concatTexts(wordText, suffixText);

        this.button.setText(text);
        this.button.setImage(picture);
        if (this.showButton) {
            this.button.setVisibility(View.VISIBLE);
            this.button.setEnabled(true);
        }
    }
}

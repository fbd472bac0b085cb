/*
 * A button that shows a card word, optionally followed by a gender, and restyles itself by game
 * state. ButtonStyle pairs a theme background attribute with a theme text-color attribute.
 * setState resolves both against the context and reapplies the text, recoloring its foreground
 * spans whenever the state is not NORMAL. pendingText holds the last text set by setWord or
 * setGender, so setState can redraw it. setValues fills the text directly from a CardValues map,
 * while setTextWithAnimation hands the values to a CardAnimator bound to this view through a
 * CardBinder.
 */
package com.syladex.fc.game.learn.controls.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import app.flash.interlan.R;

import com.syladex.fc.game.learn.animation.CardAnimator;
import com.syladex.fc.game.learn.animation.CardBinder;

import app.dialogs.TextFormatHelper;
import app.util.CommonUtils;

public class ChangeTextAnimatedButton extends ModifiableButton {
    private CardAnimator animator;

    /**
     * Each constant holds theme attribute ids, not resolved values, and they are resolved against
     * the given context on every call. ANY_PRESSED and RIGHT_PRESSED share one background and
     * differ only in text color.
     */
    public enum ButtonStyle {
        NORMAL(R.attr.pairItBackgroundDrawable, R.attr.colorForText),
        ANY_PRESSED(R.attr.pairItPressedRightBackgroundDrawable, R.attr.colorForGameButtonAnyPressedText),
        RIGHT_PRESSED(R.attr.pairItPressedRightBackgroundDrawable, R.attr.colorForGameButtonRightPressedText),
        WRONG_PRESSED(R.attr.pairItPressedWrongBackgroundDrawable, R.attr.colorForGameButtonWrongPressedText);
        public int background;
        public int textColor;

        Drawable backgroundDrawable(Context context) {
            return CommonUtils.instance.getThemeDrawable(context, background);
        }
        int textColorValue(Context context) {
            return CommonUtils.instance.getThemeAttrData(context, textColor);
        }
        private ButtonStyle(int background, int textColor) {
            this.background = background;
            this.textColor = textColor;
        }
        boolean isNotNormal() {
            return !ButtonStyle.this.equals(ButtonStyle.NORMAL);
        }
    }

    private CharSequence pendingText = CommonUtils.instance.getEmptyString();
    private ButtonStyle state = ButtonStyle.NORMAL;

    private final CardBinder wordBinder = new CardBinder(this);

    /**
     * Copies the text into a new SpannableString and replaces each ForegroundColorSpan with one in
     * the current state's text color over the same start and end. Colored parts of the word
     * therefore follow the state color, and other character styles stay as they are.
     */
    private CharSequence recolorSpans(CharSequence spannable) {
        final SpannableString newStr = new SpannableString(spannable);
        final int length = newStr.length();
        for (final CharacterStyle span : newStr.getSpans(0, length, CharacterStyle.class)) {
            if (span instanceof ForegroundColorSpan) {
                final int spanStart = newStr.getSpanStart(span);
                final int spanEnd = newStr.getSpanEnd(span);
                newStr.removeSpan(span);
                newStr.setSpan(new ForegroundColorSpan(state.textColorValue(getContext())), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return newStr;
    }

    /**
     * Goes through the three-argument ModifiableButton constructor with the borderless button
     * style, so the text-size helper exists before the NORMAL style is applied.
     */
    public ChangeTextAnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.borderlessButtonStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // The binder is cleared before WORD is mapped to this button, so the animator built next
        // writes card words into this view only.
        wordBinder.clear();

        wordBinder.putTextView(CardBinder.CardField.WORD, this);
        animator = new CardAnimator(context,
                attrs,
                wordBinder,
                CardAnimator.defaultListener);

        setBackground(state.backgroundDrawable(context));
        setTextColor(state.textColorValue(context));
    }

    public void setState(ButtonStyle state) {
        this.state = state;
        setTextColor(this.state.textColorValue(getContext()));
        // NORMAL shows pendingText with its own span colors, while any pressed state shows a
        // recolored copy and leaves pendingText untouched.
        setText(this.state.isNotNormal() ? recolorSpans(pendingText) : pendingText);
        setBackground(this.state.backgroundDrawable(getContext()));
    }
    public void disableClick() {
        setClickable(false);
    }
    public void enableClick() {
        setClickable(true);
    }

    /**
     * A null or empty gender leaves both the text and pendingText unchanged. Otherwise the gender
     * is joined to the text currently shown, and that result becomes pendingText.
     */
    public void setGender(CharSequence gender) {
        if (!CommonUtils.instance.isNullOrEmpty(gender)) {
            CharSequence text = super.getText();
            pendingText = TextFormatHelper.concatTexts(text, gender);
            super.setText(pendingText);
        }
    }
    public void setTextWithAnimation(CardBinder.CardValues argument) {
        animator.show(argument);
    }

    /**
     * Clears the word first; the empty gender call does nothing. Each gender is appended to
     * whatever text is showing when its key is reached in the map's iteration.
     */
    public void setValues(CardBinder.CardValues argument) {
        setWord(CommonUtils.instance.getEmptyString());
        setGender(CommonUtils.instance.getEmptyString());
        for (CardBinder.CardField key : argument.texts.keySet()) {
            if (key == CardBinder.CardField.WORD) {
                setWord(argument.texts.get(key));
            }
            if (key == CardBinder.CardField.GENDER) {
                setGender(argument.texts.get(key));
            }
        }

    }

    /**
     * Also records the word as pendingText so a later setState redraws it, and centers the text.
     */
    public void setWord(CharSequence word) {
        pendingText = word;
        super.setText(word);
        super.setGravity(Gravity.CENTER);
    }

}

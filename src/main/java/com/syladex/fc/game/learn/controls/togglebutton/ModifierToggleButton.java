/*
 * Extends the toggle button with a TextSizeHelper wrapped around its text view, created only after
 * the parent constructor has inflated that view. setModifierIndex and setModifierSP pass the size
 * index and scale step on to the helper.
 */
package com.syladex.fc.game.learn.controls.togglebutton;

import android.content.Context;
import android.util.AttributeSet;

import com.syladex.fc.game.learn.view.TextSizeHelper;

public class ModifierToggleButton extends CustomToggleButton {

    private TextSizeHelper modifier;

    public ModifierToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initModifier();
    }

    public void setModifierIndex(int index) {
        modifier.adjustTextSize(index);
    }

    void initModifier() {
        modifier = new TextSizeHelper(textView);
    }

    public void setModifierSP(int modifierSP) {
        modifier.setScaleStep(modifierSP);

    }

    public ModifierToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initModifier();
    }

}

/*
 * Animated toggle button that hides as INVISIBLE, so its space stays reserved, and is built with
 * the borderless button style attribute.
 */
package com.syladex.fc.game.learn.controls.togglebutton;

import android.content.Context;
import android.util.AttributeSet;

import app.flash.interlan.R;

public class InvisibleAnimatedToggleButton extends AnimatedToggleButton {

    public InvisibleAnimatedToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.borderlessButtonStyle);
    }

    @Override
    protected HideType getHideType() {
        return HideType.INVISIBLE;
    }

}

/*
 * LinearLayout whose position can be read and set as a fraction of its own width or height.
 */
package com.syladex.fc.game.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout {

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Position expressed as a fraction of the view's own size, for property animators
    public float getXFraction(){
        int width = getWidth();
        // A zero width returns the raw X value rather than dividing by zero; an X of 150 with a
        // width of 300 gives 0.5.
        return width != 0 ? getX() / width : getX();
    }

    public float getYFraction(){
        int height = getHeight();
        return height != 0 ? getY() / height : getY();
    }

    public void setXFraction(float xFraction) {
        // While the width or height is 0, the view is placed at 0 whatever the fraction.
        float x = (getWidth() > 0) ? (xFraction * getWidth()) : 0;
        setX(x);
    }

    public void setYFraction(float yFraction) {
        float y = (getHeight() > 0) ? (yFraction * getHeight()) : 0;
        setY(y);
    }
}

/*
 * Gives a LinearLayout a shadowed background built once in the constructor. XML attributes that
 * are present replace the field defaults, then the shadow color's alpha is scaled by the opacity,
 * and the result goes with the other settings to ShadowDrawables.createShadowDrawable, whose
 * drawable becomes the background.
 */
package com.syladex.fc.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.resources.StyleableIds;
import app.dialogs2.ShadowDrawables;
import app.util.CommonUtils;

public class ShadowLinearLayout extends LinearLayout {
    private int backgroundColor = 0xFFFFFFFF; // white
    private int shadowColor = 0xFF888888;     // gray
    private float shadowOpacity = 1f;
    private int shadowRadius = CommonUtils.instance.dpToPx(4);
    private int shadowOffset = CommonUtils.instance.dpToPx(3);
    private int gravity = Gravity.CENTER;
    private int shadowSide = 0;


    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyShadowBackground(context, attrs);
    }


    private void applyShadowBackground(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        // The color's own alpha is multiplied by shadowOpacity, rounded and clamped to 0 to 255:
        // alpha 255 at opacity 0.5 gives 128, and opacities above 1 stop at 255.
        int shadowAlpha = Math.max(0, Math.min(255, Math.round(Color.alpha(shadowColor) * shadowOpacity)));
        // Keeps the RGB bits and puts the new alpha in the top byte, so 0xFF888888 at opacity 0.5
        // becomes 0x80888888.
        int effectiveShadowColor = (shadowColor & 0x00FFFFFF) | (shadowAlpha << 24);

        Drawable bg = ShadowDrawables.createShadowDrawable(
                this,
                backgroundColor,
                shadowRadius,
                effectiveShadowColor,
                shadowOffset,
                gravity,
                shadowSide
        );

        // This runs only from the constructor, so the fields must be final by then.
        setBackground(bg);
    }


    /**
     * Indices are positions in StyleableIds.attrIdSet54. Null attrs keeps the field
     * defaults. gravity and shadowSide are read as raw ints.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Each field is replaced only when its index holds a value, and the TypedArray is recycled
        // once all reads are done.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrIdSet54);

        if (typedArray.hasValue(1)) {
            backgroundColor = typedArray.getColor(1, backgroundColor);
        }

        if (typedArray.hasValue(4)) {
            shadowColor = typedArray.getColor(4, shadowColor);
        }

        if (typedArray.hasValue(0)) {
            shadowOpacity = typedArray.getFloat(0, shadowOpacity);
        }

        if (typedArray.hasValue(3)) {
            shadowRadius = typedArray.getDimensionPixelSize(3, shadowRadius);
        }

        if (typedArray.hasValue(5)) {
            gravity = typedArray.getInt(5, gravity);
        }

        if (typedArray.hasValue(2)) {
            shadowOffset = typedArray.getDimensionPixelSize(2, shadowOffset);
        }

        if (typedArray.hasValue(6)) {
            shadowSide = typedArray.getInt(6, shadowSide);
        }

        typedArray.recycle();
    }


}

/*
 * A LinearLayout whose measured height can be capped at a pixel limit. The limit comes from a
 * layout attribute at construction or from the setters later, and a value of 0 keeps the parent's
 * height constraint unchanged.
 */
package com.syladex.fc.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources.StyleableIds;
import app.util.CommonUtils;

public class MaxHeightLinearLayout extends LinearLayout {

    /**
     * Cap in pixels; 0 means uncapped, which is the value when neither the attribute nor a setter
     * supplies one.
     */
    private int maxHeight;

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        readMaxHeight(context, attrs);
    }

    /**
     * Reads index 0 of StyleableIds.attrIdSet92 only when that attribute is present, and recycles
     * the TypedArray in either case.
     */
    private void readMaxHeight(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.attrIdSet92);

            if (ta.hasValue(0)) {
                this.maxHeight = ta.getDimensionPixelSize(0, 10);
            }

            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a max height set, the parent's height constraint is replaced by an AT_MOST limit of
        // maxHeight. When none is set, the field stays 0 and the parent's constraint is kept.
        int neededSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, this.maxHeight > 0 ? neededSpec : heightMeasureSpec);
    }

    /**
     * Converts through CommonUtils.dpToPx and requests a new layout so onMeasure applies the cap;
     * passing 0 removes it.
     */
    public void setMaxHeightInDp(int maxHeight) {
        this.maxHeight = CommonUtils.instance.dpToPx(maxHeight);
        this.requestLayout();
    }

    /**
     * Takes pixels as given; requestLayout is needed because the cap only takes effect in the next
     * measure pass.
     */
    public void setMaxHeightInPx(int maxHeight) {
        this.maxHeight = maxHeight;
        this.requestLayout();
    }
}

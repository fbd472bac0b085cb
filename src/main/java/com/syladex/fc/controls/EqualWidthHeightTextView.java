/*
 * TextView that measures normally and then forces a square whose side is the larger measured side;
 * for example, 120x48 becomes 120x120.
 */
package com.syladex.fc.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EqualWidthHeightTextView extends AppCompatTextView {

    public EqualWidthHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // The measure specs are not checked again, so the square may be larger than the size the
        // parent offered.
        int size = Math.max(width, height);
        this.setMeasuredDimension(size, size);
    }
}

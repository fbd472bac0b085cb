/*
 * Rescales a TextView in sp: the constructor converts its pixel size to sp and adds 10 plus the
 * offset percent, truncated; adjustTextSize sets that base plus step times modifier, step 2 unless
 * set.
 */
package com.syladex.fc.game.learn.view;

import android.util.TypedValue;
import android.widget.TextView;

public class TextSizeHelper {
    private TextView textView;
    private float originalSize;
    private int sizeOffset = 10;
    private int scaleStep;

    public TextSizeHelper(TextView textView) {
        this(textView, 0);
    }

    public TextSizeHelper(TextView txtView, int sizeOffset) {
        textView = txtView;
        this.sizeOffset = 10 + sizeOffset;
        try {
            float modifier = txtView.getContext().getResources().getDisplayMetrics().scaledDensity;
            originalSize = txtView.getTextSize() / modifier;
            // Example: 20 sp with offset 0 adds (int)(10 × 0.2) = 2 for 22 sp; a modifier of 3
            // then gives 22 + 6 = 28 sp.
            originalSize += (int) ((this.sizeOffset * (originalSize / 100.0)));
        } catch (Exception e) {
        }
    }

    public void adjustTextSize(int modifier) {
        int scaleStep = this.scaleStep != 0 ? this.scaleStep : 2;
        try {
            if (originalSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalSize + (scaleStep * modifier));
            }
        } catch (Exception e) {
        }
    }

    public void setScaleStep(int scaleStep) {
        this.scaleStep = scaleStep;
    }
}

/*
 * Draws a seek bar as a row of evenly spaced dots plus a marker at the current progress, and
 * consumes every touch so the user cannot drag it. The constructor sets defaults from theme
 * attributes and dimension resources, then initialize lets XML attributes replace them before it
 * builds the paints and a hidden oval thumb. Each onDraw paints the dots and then the marker, both
 * recomputing one layout from the view width, getMax and the height of the text "66".
 */
package com.syladex.fc.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.resources.StyleableIds;
import app.util.CommonUtils;
import app.flash.interlan.R;

public class ProgressSeekBar extends SeekBar {

    private int thumbSize;
    private int progressColor;
    private int labelTextColor;
    private int textSize;
    private boolean showLabel;

    private Paint inactivePaint;
    private Paint activePaint;
    private Paint selectedPaint;

    private int dotSize;
    private int activeColor;
    private int inactiveColor;

    private Paint textPaint;
    private Rect textBounds;

    private float dotRadius = 3f;
    private float labelHeight = 0;
    private float labelRadius = 0;
    private float labelWidth = 0;


    public ProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thumbSize = CommonUtils.instance.getDimensionDp(getContext(), R.dimen.textSizeForProgress);
        this.progressColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorProgressBar);
        this.labelTextColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorForNiceToastText);
        this.textSize = getResources().getDimensionPixelSize(R.dimen.textSizeForProgress);
        this.showLabel = false;
        // Integer division by seven: a 28 px resource gives dots of radius 4, and a 20 px one
        // gives 2.
        this.dotSize = getResources().getDimensionPixelSize(R.dimen.textSizeForDetailedProgress) / 7;
        this.activeColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorProgressBar);
        this.inactiveColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorProgressBarBackground);
        // initialize must come after these assignments, since readAttributes only replaces a field
        // whose attribute is present, so these values act as the defaults.
        initialize(context, attrs);
    }

    /**
     * Colors and text size are copied into the paints only here, so changing those fields
     * afterwards does not alter the drawing.
     */
    protected void initialize(Context ctx, AttributeSet attrs) {
        readAttributes(ctx, attrs);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(activeColor);
        activePaint.setStyle(Paint.Style.FILL);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setColor(inactiveColor);
        inactivePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(labelTextColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(progressColor);
        selectedPaint.setStyle(Paint.Style.FILL);
        textBounds = new Rect();
        setOnTouchListener(NoOpTouchListener.instance);


        // Relies on textPaint being set up above; the labelled thumb is twice the height of the
        // bounds of "66", otherwise it is thumbSize square.
        int suggestedLabelTextHeight = showLabel ? getTemplateLableRect().height() * 2 : thumbSize;
        ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
        thumb.setIntrinsicHeight(suggestedLabelTextHeight);
        thumb.setIntrinsicWidth(suggestedLabelTextHeight);
        // The SRC filter with a transparent color hides the thumb, so the only visible marker is
        // the one drawLabel paints.
        thumb.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC);

        setThumb(thumb);

    }

    /**
     * Returns the shared textBounds itself, so a later getTextBounds call overwrites what the
     * caller holds.
     */
    private Rect getTemplateLableRect() {
        textPaint.getTextBounds("66", 0, 2, textBounds);
        return textBounds;
    }

    private void drawLabel(Canvas canvas) {
        String max = "66";

        textPaint.getTextBounds(max, 0, max.length(), textBounds);
        labelHeight = textBounds.height();
        labelRadius = labelHeight;
        float labelWidthWithPadding = 2 * labelRadius;
        float heightCenter = (float) canvas.getHeight() * 0.5f;

        int max_1 = getMax();
        // The track is inset on each side by twice the text height: a height of 10 on a 300 px
        // view leaves width 260.
        int width = getWidth() - (int)labelWidthWithPadding*2;

        // Dividing by getMax minus one puts progress getMax minus one at the far end: getMax 11
        // gives a step of 26, so progress 4 sits at 104.
        float offset = (float) width / (max_1 - 1);
        dotRadius = thumbSize;
        float containingX = offset * getProgress();


        // The shown value is one based, so progress 0 reads 1.
        String text = String.valueOf(getProgress() + 1);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        labelWidth = textBounds.width();
        // Two circles of radius labelHeight sit delta either side of the marker and the rectangle
        // joins them: height 10 makes a pill 30 wide and 20 tall.
        float delta = labelRadius * 0.5f;

        if (showLabel) {
            float x = (float) (containingX - delta + labelWidthWithPadding);
            float x2 = (float) (containingX + delta + labelWidthWithPadding);
            float rectDelta = 0.5f;
            canvas.drawRect(x, heightCenter - labelRadius, x2, heightCenter + labelRadius + rectDelta, selectedPaint);
            canvas.drawCircle(x, heightCenter, labelRadius, selectedPaint);
            canvas.drawCircle(x2, heightCenter, labelRadius, selectedPaint);
            // Centres the text on the marker by its measured width, with the baseline half the
            // text height below the vertical centre.
            canvas.drawText(text,
                    containingX - labelWidth / 2f + labelWidthWithPadding, heightCenter + labelHeight / 2f,
                    textPaint);
        } else {
            canvas.drawCircle(containingX + labelWidthWithPadding, heightCenter, thumbSize, selectedPaint);
        }
    }

    private void drawDots(Canvas canvas) {
        labelHeight = getTemplateLableRect().height();
        labelRadius = labelHeight;
        float labelWidthWithPadding = 2 * labelRadius;
        float heightCenter = (float) canvas.getHeight() * 0.5f;

        int max_1 = getMax();
        int width = getWidth() - (int) labelWidthWithPadding*2;
        float offset = (float) width / (max_1 - 1);
        dotRadius = dotSize;
        float containingX = offset * getProgress();

        // Dots left of the current progress use the active color, the rest the inactive one
        int x = 0;
        while (x <= width) {
            float canvasPosition = x + labelWidthWithPadding;
            // This equals comparing x with containingX, and it is strict: with the marker at 104
            // and spacing 16, dots 0 to 96 are active.
            if (canvasPosition < (containingX + labelWidthWithPadding)) {
                canvas.drawCircle(x + labelWidthWithPadding, heightCenter, dotRadius, activePaint);
            } else {
                canvas.drawCircle(x + labelWidthWithPadding, heightCenter, dotRadius, inactivePaint);
            }
            // Centres are four radii apart: dotSize 4 gives spacing 16, so width 260 holds dots at
            // 0 to 256, seventeen in all.
            x = (int) (x + dotRadius * 4);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // super draws the standard track and the hidden thumb first; the marker is drawn after the
        // dots so it covers them.
        super.onDraw(canvas);
            drawDots(canvas);
            drawLabel(canvas);
    }

    /**
     * Indices are positions in StyleableIds.attrIdSet116. With null attrs every default is
     * kept.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrIdSet116);

        if (typedArray.hasValue(1)) {
            inactiveColor = typedArray.getColor(1, inactiveColor);
        }

        if (typedArray.hasValue(0)) {
            activeColor = typedArray.getColor(0, activeColor);
        }

        if (typedArray.hasValue(4)) {
            progressColor = typedArray.getColor(4, progressColor);
        }

        if (typedArray.hasValue(3)) {
            showLabel = typedArray.getBoolean(3, showLabel);
        }

        if (typedArray.hasValue(6)) {
            labelTextColor = typedArray.getColor(6, labelTextColor);
        }

        if (typedArray.hasValue(7)) {
            textSize = typedArray.getDimensionPixelSize(7, textSize);
        }

        if (typedArray.hasValue(5)) {
            thumbSize = typedArray.getDimensionPixelSize(5, thumbSize);
        }

        if (typedArray.hasValue(2)) {
            dotSize = typedArray.getDimensionPixelSize(2, dotSize);
        }

        typedArray.recycle();
    }

}

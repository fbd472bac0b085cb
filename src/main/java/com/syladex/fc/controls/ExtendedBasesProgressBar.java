/*
 * Progress bar that replaces the percent label with five colored pieces: new count, dot, learning
 * plus repeat count, dot, learned count. Its learning stroke uses learningPercent plus
 * repeatPercent instead of 100 minus newPercent. onDraw repeats the base layout without calling
 * super.onDraw and draws both strokes even in disable mode.
 */
package com.syladex.fc.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.util.CommonUtils;
import app.flash.interlan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExtendedBasesProgressBar extends ClassicBasesProgressBar {

    /**
     * Both fields are assigned in initPaints, which runs during the superclass constructor. They
     * must keep having no field initializer, because one would run afterward and overwrite them.
     */
    private List<Integer> detailColors;
    private List<String> detailTexts;

    public ExtendedBasesProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initialize() {
        super.initialize();

    }

    protected void drawProgressText(Canvas canvas) {
        Rect textBounds = new Rect();

        int secondaryWordsCount = this.learningWords + this.repeatWords;
        String text = String.format(Locale.getDefault(),"%d•%d%d", this.newWords, secondaryWordsCount, this.learnedWords);
        this.labelPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Only this combined string's height is used, to set the shared baseline below.
        int textHeight = textBounds.height();

        String dotText = " ";
        // Gap between pieces: half the width of a space in the label paint.
        int dotWidth = Math.round(this.labelPaint.measureText(dotText) * .5f);
        // The first piece starts 0.9 of the cap diameter in from leftEdge; for example, arcSize 60
        // gives 54px.
        float x = this.leftEdge + (int)((double)this.arcSize * 0.9d);

        // Rebuilt on every draw, so the pieces always show the current counts.
        this.detailTexts.clear();
        this.detailTexts.add(String.format(Locale.getDefault(), "%d", this.newWords));
        this.detailTexts.add("•");
        this.detailTexts.add(String.format(Locale.getDefault(), "%d", secondaryWordsCount));
        this.detailTexts.add("•");
        this.detailTexts.add(String.format(Locale.getDefault(), "%d", this.learnedWords));

        // Baseline is the middle of the content plus half the text height, floored, which roughly
        // centers the text vertically.
        float y = this.topEdge + (float)this.arcSize/2f + (int)Math.floor(textHeight/2f);
        // Loops for as many pieces as detailColors holds. detailTexts is refilled above with
        // exactly five entries to match the five colors, so the indexes line up.
        for (int index = 0; index < this.detailColors.size(); index++) {
            String item = this.detailTexts.get(index);

            this.labelPaint.getTextBounds(item, 0, item.length(), textBounds);
            // The color is set on labelPaint even in disable mode, where the disabled paint draws
            // instead. labelPaint then keeps the last color set, the learned color.
            this.labelPaint.setColor(this.detailColors.get(index));
            canvas.drawText(item, x, y, this.disableMode ? this.disabledLabelPaint : this.labelPaint);
            // Moves right by each piece's measured ink width plus the gap.
            x += (textBounds.width() + dotWidth);
        }
    }

    protected void initPaints() {
        super.initPaints();
        CommonUtils commonUtils = CommonUtils.instance;

        int d = 7 >> 1;

        // Replaces the label paint the base class built, so the text uses the
        // textSizeForDetailedProgress dimension.
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setColor(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarLabelText));
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.textSizeForDetailedProgress));

        // One color per piece, in drawProgressText order. Both dots use the secondary text color
        // at half alpha.
        this.detailColors = new ArrayList<>(5);
        this.detailColors.add(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarLabelText));
        this.detailColors.add(this.withAlpha(128, commonUtils.getThemeAttrData(this.getContext(), R.attr.colorForSecondaryText)));
        this.detailColors.add(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarLabelText));
        this.detailColors.add(this.withAlpha(128, commonUtils.getThemeAttrData(this.getContext(), R.attr.colorForSecondaryText)));
        this.detailColors.add(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorForLearnedWords));

        this.detailTexts = new ArrayList<>(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            this.leftEdge = this.getPaddingLeft();
            this.rightEdge = this.getWidth() - this.getPaddingRight();
            this.topEdge = this.getPaddingTop();
            this.bottomEdge = this.getHeight() - this.getPaddingBottom();

            this.contentWidth = this.rightEdge - this.leftEdge;
            this.arcSize = this.bottomEdge - this.topEdge;

            float centerX = (float) this.getHeight() / 2f;
            float centerY = (float) this.getHeight() / 2f;
            double pointerRadius = (Math.min(this.contentWidth, this.arcSize) / 2f - 2.5d);
            final float pointerKoeff = 1.8f;

            this.drawBorder(canvas);

            // Stroke length is the learning and repeat share of the total. For example, 3 learning
            // and 2 repeat words out of 10 give 50 percent.
            this.drawSegments(canvas, this.learningPercent + this.repeatPercent, this.learningPaint);
            this.drawSegments(canvas, this.progress, this.learnedPaint);


            this.drawPointer(canvas, (float) pointerRadius / pointerKoeff, new Point((int) centerX, (int) centerY));
            this.drawProgressText(canvas);
            this.drawLeitnerBadge(canvas);
        }
    }
}

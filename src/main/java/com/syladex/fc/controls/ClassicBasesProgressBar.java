/*
 * Custom View that draws a stadium-shaped track: straight top and bottom edges joined by
 * half-circle end caps. On it go a border, two overlaid progress strokes traced clockwise from the
 * left end of the top edge, a right-pointing triangle near the left cap, a percent label near the
 * right cap and an optional count badge. Callers pass word counts through setWordStatistics and a
 * percent through setProgress. On every pass onDraw recomputes the edge fields from the current
 * size and padding and then calls the draw helpers, which all read those fields. Disable mode
 * switches to faded paints and skips both strokes.
 */
package com.syladex.fc.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.CommonUtils;
import app.flash.interlan.R;

import java.util.Locale;

public class ClassicBasesProgressBar extends View {

    /**
     * Percent of the track stroked with learnedPaint and shown as the label text. drawSegments
     * reads it as 0 to 100.
     */
    protected int progress = 0;
    protected int newWords = 0;
    protected int learningWords = 0;
    protected int repeatWords = 0;
    protected int learnedWords = 0;

    /**
     * Integer shares of the word total, computed in setWordStatistics.
     */
    protected int newPercent = 0;
    protected int learningPercent = 0;
    protected int repeatPercent = 0;
    protected int learnedPercent = 0;

    /**
     * Badge count. Zero or less hides the badge, and anything above 99 shows the infinity sign
     * instead of digits.
     */
    protected int leitnerNeedToLearnWords = 0;
    /**
     * When true, border, pointer and labels use the disabled paints, and onDraw skips the progress
     * strokes.
     */
    protected boolean disableMode = false;

    /**
     * Content box set by onDraw from the view size and padding. Every draw helper reads these
     * fields, so they hold the previous layout until onDraw runs again.
     */
    protected int leftEdge;
    protected int rightEdge;
    protected int topEdge;
    protected int bottomEdge;
    protected int contentWidth;
    /**
     * Content height, used as the diameter of both end caps and as the width the caps take from
     * each end of the straight edges.
     */
    protected int arcSize;

    protected Paint backgroundPaint;
    protected Paint learningPaint;
    protected Paint learnedPaint;
    protected Paint progressPaint;
    protected Paint labelPaint;
    protected Paint leitnerTextPaint;
    protected Paint leitnerBackgroundPaint;

    /**
     * Faded paints for disable mode, all built from colorForDisabledText at rising alphas: 64 for
     * the stroke, 96 for the fill and 128 for the label.
     */
    protected Paint disabledStrokePaint;
    protected Paint disabledFillPaint;
    protected Paint disabledLabelPaint;

    public ClassicBasesProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    /**
     * Runs from the constructor, so an override runs before any subclass constructor body or
     * subclass field initializer.
     */
    protected void initialize() {
        this.initPaints();
        this.setClickable(true);
    }

    protected void initPaints() {
        CommonUtils commonUtils = CommonUtils.instance;
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarBackground));
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(commonUtils.getDimensionPixelSize(this.getContext(), R.dimen.progressBarLineWidthNormal));

        this.learningPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.learningPaint.setColor(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarLearning));
        this.learningPaint.setStyle(Paint.Style.STROKE);
        this.learningPaint.setStrokeCap(Paint.Cap.ROUND);
        this.learningPaint.setStrokeWidth(commonUtils.getDimensionPixelSize(this.getContext(), R.dimen.progressBarLineWidthLearning));

        this.learnedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.learnedPaint.setColor(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarLearned));
        this.learnedPaint.setStrokeCap(Paint.Cap.ROUND);
        this.learnedPaint.setStyle(Paint.Style.STROKE);
        this.learnedPaint.setStrokeWidth(commonUtils.getDimensionPixelSize(this.getContext(), R.dimen.progressBarLineWidthLearned));

        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 204 of 255 alpha makes the pointer fill about 80 percent opaque over the theme color.
        this.progressPaint.setColor(this.withAlpha(204, commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBar)));
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.progressPaint.setStrokeWidth(5);
        // Rounds the corners of the pointer triangle drawn with this paint by a 6px radius.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(6);
        this.progressPaint.setPathEffect(cornerPathEffect);

        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setColor(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarLabelText));
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.textSizeForProgress));

        this.leitnerBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.leitnerBackgroundPaint.setColor(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarLeitnerNeedToLearnWords));
        this.leitnerBackgroundPaint.setStyle(Paint.Style.FILL);
        this.leitnerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.leitnerTextPaint.setColor(commonUtils.getThemeAttrData(this.getContext(), R.attr.colorProgressBarLeitnerNeedToLearnWordsText));
        this.leitnerTextPaint.setStyle(Paint.Style.FILL);
        this.leitnerTextPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.textSizeForLeitnerNeedWordsToLearn));

        //--- disabled settings -----------------------------------------------------------------------------------------
        this.disabledStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.disabledStrokePaint.setColor(this.withAlpha(64, commonUtils.getThemeAttrData(this.getContext(), R.attr.colorForDisabledText)));
        this.disabledStrokePaint.setStyle(Paint.Style.STROKE);
        this.disabledStrokePaint.setStrokeWidth(commonUtils.getDimensionPixelSize(this.getContext(), R.dimen.progressBarLineWidthNormal));

        this.disabledFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.disabledFillPaint.setColor(this.withAlpha(96, commonUtils.getThemeAttrData(this.getContext(), R.attr.colorForDisabledText)));
        this.disabledFillPaint.setStyle(Paint.Style.FILL);
        this.disabledFillPaint.setStrokeWidth(5);

        this.disabledLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.disabledLabelPaint.setColor(this.withAlpha(128, commonUtils.getThemeAttrData(this.getContext(), R.attr.colorForDisabledText)));
        this.disabledLabelPaint.setStyle(Paint.Style.FILL);
        this.disabledLabelPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.textSizeForProgress));
    }

    /**
     * Outlines the whole track in the same four pieces the progress strokes use, with the faded
     * stroke in disable mode.
     */
    protected void drawBorder(Canvas canvas) {

        Paint paint = (this.disableMode ? this.disabledStrokePaint : this.backgroundPaint);

        this.drawTopLine(canvas, paint);
        this.drawRightArc(canvas, paint);
        this.drawBottomLine(canvas, paint);
        this.drawLeftArc(canvas, paint);
    }

    /**
     * Sends one percent to the helper for segment 0 to 3. Any other segmentNo draws nothing.
     */
    protected void drawSegment(Canvas canvas, int segmentNo, int percent, Paint paint) {
        //--- segments:
        //---    0 - left bar
        //---    1 - right arc
        //---    2 - right bar
        //---    3 - left arc

        switch (segmentNo) {
            case 0:
                //--- left bar
                this.drawLeftBarProgress(canvas, percent, paint);
                break;
            case 1:
                //--- right arc
                this.drawRightArcProgress(canvas, percent, paint);
                break;
            case 2:
                //--- right bar
                this.drawRightBarProgress(canvas, percent, paint);
                break;
            case 3:
                //--- left arc
                this.drawLeftArcProgress(canvas, percent, paint);
                break;
        }
    }

    /**
     * Keeps the red, green and blue of color and replaces its alpha. For example, withAlpha(204,
     * 0xFF2196F3) gives 0xCC2196F3.
     */
    protected int withAlpha(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Grows along the top edge from the left cap's center toward the right. Full length is the
     * straight part between the caps, contentWidth minus arcSize. With leftEdge 0, width 300 and
     * arcSize 60, 50 percent draws from x=30 to x=150.
     */
    protected void drawLeftBarProgress(Canvas canvas, int percent, Paint paint) {
        int arcHalfWidth = (int)((float)this.arcSize / 2f);
        float ratio = (float)percent / 100f;
        float maxWidth = this.rightEdge - this.leftEdge - this.arcSize;
        int progressWidth = (int) (maxWidth * ratio);

        canvas.drawLine(this.leftEdge + arcHalfWidth, this.topEdge, this.leftEdge + arcHalfWidth + progressWidth, this.topEdge, paint);
    }

    /**
     * Continues the clockwise path along the bottom edge, growing from the right cap toward the
     * left. With the same numbers, 50 percent covers x=150 to x=270.
     */
    protected void drawRightBarProgress(Canvas canvas, int percent, Paint paint) {
        int arcHalfWidth = (int)((float)this.arcSize / 2f);
        float ratio = (float)percent / 100f;
        float maxWidth = this.rightEdge - this.leftEdge - this.arcSize;

        int progressWidth = (int)(maxWidth * ratio);
        canvas.drawLine(this.rightEdge - arcHalfWidth - progressWidth, this.bottomEdge, this.rightEdge - arcHalfWidth, this.bottomEdge, paint);
    }

    /**
     * Starts at 90 degrees, the bottom of the left cap, and sweeps clockwise toward the top. At 50
     * percent the 90-degree sweep ends at the cap's leftmost point.
     */
    protected void drawLeftArcProgress(Canvas canvas, int percent, Paint paint) {
        float ratio = (float)percent / 100f;
        float maxAngle = 180f;
        int arcAngle = (int)(maxAngle * ratio);
        RectF left = new RectF(this.leftEdge, this.topEdge, this.leftEdge + this.arcSize, this.bottomEdge);

        canvas.drawArc(left, 90f, arcAngle, false, paint);
    }

    /**
     * Starts at -90 degrees, the top of the right cap, and sweeps clockwise. At 50 percent it
     * reaches the rightmost point at 0 degrees.
     */
    protected void drawRightArcProgress(Canvas canvas, int percent, Paint paint) {
        float ratio = (float)percent / 100f;
        float maxAngle = 180f;
        int arcAngle = (int)(maxAngle * ratio);
        RectF right = new RectF(this.rightEdge - this.arcSize, this.topEdge, this.rightEdge, this.bottomEdge);

        canvas.drawArc(right, -90f, arcAngle, false, paint);
    }

    /**
     * Splits a 0 to 100 percent into four equal quarters along the clockwise path: full quarters
     * first, then the remainder on the next segment.
     */
    protected void drawSegments(Canvas canvas, int percent, Paint paint) {
        //--- todo: make some enum for segments
        //--- segments:
        //---    0 - left bar
        //---    1 - right arc
        //---    2 - right bar
        //---    3 - left arc

        //--- step = 100f/4
        final float step = 100f/4;

        // Quarters completely filled, capped at 3 so the last segment is drawn as a remainder. For
        // example, 100 gives 3 full segments and a remainder of 25, which is scaled to 100.
        int maxSegment = (int)Math.floor((float)percent / step);
        //--- 3 is the last segment index
        if (maxSegment > 3) maxSegment = 3;

        for (int segment = 0; segment < maxSegment; segment++) {
            this.drawSegment(canvas, segment, 100, paint);
        }

        // Remainder inside the current quarter, times 4 to make it a percent of that segment. For
        // example, 60 gives 2 full quarters and 10 left over, drawn as 40 percent of segment 2. A
        // zero remainder, as at exactly 50, adds nothing.
        int lastPercent = percent - (int)(step*maxSegment);
        lastPercent *= 4;
        if (lastPercent > 0) {
            this.drawSegment(canvas, maxSegment, lastPercent, paint);
        }
    }

    /**
     * Places the three vertices on a circle of the given radius at rotatePoint angles -30, 90 and
     * 210. These are 120 degrees apart, giving an equilateral triangle pointing right with its
     * base on the left.
     */
    protected void drawPointer(Canvas canvas, float radius, Point center) {
        Path path = new Path();

        //--- distance from the center to the pointer vertices
        double pointerRadius = radius;

        Point pt1 = new Point(this.rotatePoint(center, pointerRadius, -(30.0d)));
        Point pt2 = new Point(this.rotatePoint(center, pointerRadius, 90.0d));
        Point pt3 = new Point(this.rotatePoint(center, pointerRadius, 180 + 30.0d));

        path.moveTo(pt1.x, pt1.y);
        path.lineTo(pt2.x, pt2.y);
        path.lineTo(pt3.x, pt3.y);
        path.close();

        canvas.drawPath(path, this.disableMode ? this.disabledFillPaint : this.progressPaint);
    }

    protected void drawTopLine(Canvas canvas, Paint paint) {
        int arcHalfWidth = (int)((float)this.arcSize / 2f);
        canvas.drawLine(this.leftEdge + arcHalfWidth, this.topEdge, this.rightEdge - arcHalfWidth, this.topEdge, paint);
    }

    protected void drawBottomLine(Canvas canvas, Paint paint) {
        int arcHalfWidth = (int)((float)this.arcSize / 2f);
        canvas.drawLine(this.leftEdge + arcHalfWidth, this.bottomEdge, this.rightEdge - arcHalfWidth, this.bottomEdge, paint);
    }

    protected void drawLeftArc(Canvas canvas, Paint paint) {
        RectF left = new RectF(this.leftEdge, this.topEdge, this.leftEdge + this.arcSize, this.bottomEdge);
        canvas.drawArc(left, 90f, 180f, false, paint);
    }

    protected void drawRightArc(Canvas canvas, Paint paint) {
        RectF right = new RectF(this.rightEdge - this.arcSize, this.topEdge, this.rightEdge, this.bottomEdge);
        canvas.drawArc(right, -90f, 180f, false, paint);
    }

    /**
     * Sets the layout first because every helper called below depends on the edge fields.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            super.onDraw(canvas);

            // Edges include padding, so arcSize is the height left after top and bottom padding.
            this.leftEdge = this.getPaddingLeft();
            this.rightEdge = this.getWidth() - this.getPaddingRight();
            this.topEdge = this.getPaddingTop();
            this.bottomEdge = this.getHeight() - this.getPaddingBottom();

            this.contentWidth = this.rightEdge - this.leftEdge;
            this.arcSize = this.bottomEdge - this.topEdge;

            // Both coordinates use height/2. This is the left cap's center when the left, top and
            // bottom padding are equal.
            float centerX = (float)this.getHeight() / 2f;
            float centerY = (float)this.getHeight() / 2f;
            // Half the smaller content side less 2.5px, divided by 1.8 when passed to drawPointer.
            // For example, arcSize 60 in a wider view gives (30 - 2.5) / 1.8, about 15.3px from
            // center to each vertex.
            double pointerRadius = (Math.min(this.contentWidth, this.arcSize) / 2f - 2.5d);
            final float pointerKoeff = 1.8f;

            // Paint order sets stacking: border, then learning stroke, then learned stroke over
            // it, then pointer, label and badge on top.
            this.drawBorder(canvas);

            if (!this.disableMode) {

                // The learning stroke covers everything that is not new, clamped to 0 to 100. With
                // 1 new word of 3, newPercent is 33 and the stroke is 67 percent.
                int learningPercent = 100 - this.newPercent;
                if (learningPercent < 0) learningPercent = 0;
                if (learningPercent > 100) learningPercent = 100;
                this.drawSegments(canvas, learningPercent, this.learningPaint);
                // Uses progress, not learnedPercent. It starts at the same point as the learning
                // stroke and overlays it.
                this.drawSegments(canvas, this.progress, this.learnedPaint);
            }
            this.drawPointer(canvas, (float)pointerRadius / pointerKoeff, new Point((int)centerX, (int)centerY));
            this.drawProgressText(canvas);
            this.drawLeitnerBadge(canvas);
        }
    }

    /**
     * Centers the percent label on the right cap's center, width minus height/2, and on height/2.
     * For example, 40x20 text bounds in a 300x60 view put the text at x=250 with its baseline at
     * y=39.
     */
    protected void drawProgressText(Canvas canvas) {
        Rect bounds = new Rect();

        // The default locale decides the digits, so the label width depends on the locale and is
        // measured each time.
        String text = String.format(Locale.getDefault(), "%d%%", this.progress);

        float textY = (this.getHeight() / 2f);
        float maxTextX = this.getWidth() - ((float)this.getHeight()/2);
        this.labelPaint.getTextBounds(text, 0, text.length(), bounds);
        maxTextX -= (int)Math.ceil((float)bounds.width()/2f);
        textY += (int) Math.ceil((float)bounds.height()/2f);
        canvas.drawText(text, maxTextX , textY-1, this.disableMode ? this.disabledLabelPaint : this.labelPaint);
    }

    /**
     * Draws a rounded badge against rightEdge in the upper part of the view, only when the count
     * is positive.
     */
    protected void drawLeitnerBadge(Canvas canvas) {
        if (this.leitnerNeedToLearnWords > 0) {
            String valueString;
            if (this.leitnerNeedToLearnWords > 99)
                valueString = "\u221e"; //--> Inf
            else
                valueString = String.valueOf(this.leitnerNeedToLearnWords);

            Rect bounds = new Rect();
            this.leitnerTextPaint.getTextBounds(valueString, 0, valueString.length(), bounds);
            
            // Adds 7dp of vertical and 10dp of horizontal padding around the text bounds.
            int badgeHeight = bounds.height() + CommonUtils.instance.dpToPx(7);
            int badgeWidth = bounds.width() + CommonUtils.instance.dpToPx(10);
            // Widens short counts so the badge is never narrower than it is tall.
            if (badgeWidth < badgeHeight) badgeWidth = badgeHeight;
            // Badge top chosen so its center sits 2dp above one third of the content height. That
            // third is measured from the view's top, not from topEdge.
            int y1 = (this.bottomEdge - this.topEdge)/3 - (badgeHeight/2 + CommonUtils.instance.dpToPx(2));
            RectF badgeRect = new RectF(this.rightEdge - badgeWidth, y1, this.rightEdge, y1 + badgeHeight);
            canvas.drawRoundRect(badgeRect, 55, 55, this.leitnerBackgroundPaint);
            // Centers the text inside the badge. x is the badge's left edge plus half the spare
            // width, and the baseline is set half the spare height below the badge top plus the
            // text height.
            canvas.drawText(valueString, this.rightEdge - (badgeWidth + bounds.width())/2, y1 + (badgeHeight + bounds.height())/2, this.leitnerTextPaint);
        }
    }

    public int getProgress() {
        return this.progress;
    }

    public boolean getDisableMode() {
        return this.disableMode;
    }

    //--- point at the given distance and angle (degrees) from the center
    protected Point rotatePoint(Point center, double radius, double angle) {
        float length = (float) radius;
        // Angle 0 points down and 90 points right because sine feeds x and cosine feeds y in
        // screen coordinates. For example, radius 10 at 90 degrees gives center plus (10, 0). Both
        // offsets are truncated to int.
        float x = (float) Math.sin(this.toRadians(angle)) * length;
        float y = length * (float) Math.cos(this.toRadians(angle));

        return new Point((int) x + center.x, (int)y + center.y);
    }

    protected double toRadians(double value) {
        return value * Math.PI / 180d;
    }

    /**
     * Stores the value without clamping and invalidates so onDraw runs again.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    /**
     * Stores the counts and each count's share of their sum, truncated. For example, 2, 3, 0 and 5
     * give 20, 30, 0 and 50.
     */
    public void setWordStatistics(int newW, int learningW, int repeatW, int learnedW) {
        this.newWords = newW;
        this.learningWords = learningW;
        this.repeatWords = repeatW;
        this.learnedWords = learnedW;

        int total = newW + learningW + repeatW + learnedW;
        float koeff = 100f;

        // When all counts are zero, 0/0 in float is NaN, which casts to 0, so every percent
        // becomes 0.
        this.newPercent = (int)((koeff * this.newWords)/(float)total);
        this.learningPercent = (int)((koeff * this.learningWords)/(float)total);
        this.repeatPercent = (int)((koeff * this.repeatWords)/(float)total);
        this.learnedPercent = (int)((koeff * this.learnedWords)/(float)total);

        this.invalidate();
    }

    /**
     * Unlike setProgress, this does not call invalidate. The badge changes only on the next
     * redraw.
     */
    public void setLeitnerNeedToLearnWord(int value) {
        this.leitnerNeedToLearnWords = value;
    }

    public int getLeitnerNeedToLearnWord() {
        return this.leitnerNeedToLearnWords;
    }

    /**
     * Does not invalidate, so the paint switch shows only on the next redraw.
     */
    public void setDisableMode(boolean disableMode) {
        this.disableMode = disableMode;
    }
}

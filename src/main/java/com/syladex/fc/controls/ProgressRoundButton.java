/*
 * Draws a rounded, pill-shaped button with centred text and an outline that shrinks as a countdown
 * runs, and reports clicks, touches and the end of the countdown to listeners. The countdown is a
 * CountDownTimer that lasts currentSeconds seconds. Each tick turns the remaining time into a
 * percentage of totalSeconds and stores it in progress, and onDraw traces that share of the
 * outline in four parts. The view keeps its own click and touch listeners on the base View and
 * stores the caller's listeners in fields. A click stops the countdown before the caller's click
 * listener runs.
 */
package com.syladex.fc.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.StyleableIds;
import app.util.CommonUtils;
import app.flash.interlan.R;

public class ProgressRoundButton extends View {
    protected Paint textPaint;
    protected Paint backgroundPaint;
    protected Paint pressedPaint;
    protected Paint strokePaint;

    protected Rect contentRect = new Rect();
    protected RectF roundRect = new RectF();
    protected Rect arcRect = new Rect();

    /**
     * Share of totalSeconds still remaining, as set by onTick: about 99 when a full countdown
     * starts, falling to -1 near its end, and reset to 0 by onFinish.
     */
    protected float progress = 0;
    protected int totalSeconds = 1;
    protected int currentSeconds = 1;
    /**
     * Non-null only while a countdown is running or paused, and onDraw draws the outline only
     * then.
     */
    protected CountDownTimer timer = null;
    protected View.OnClickListener onClickListener = null;
    protected View.OnTouchListener onTouchListener = null;
    protected View.OnClickListener timeRunOutListener = null;
    protected boolean pressed = false;
    protected String text = "";

    public ProgressRoundButton(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    protected void notifyTimeRunOut() {
        if (timeRunOutListener != null) {
            timeRunOutListener.onClick(this);
        }
    }

    public void clearListeners() {
        onTouchListener = null;
        timeRunOutListener = null;
        onClickListener = null;
    }

    protected void drawBackground(@NonNull Canvas canvas, float radius) {
        Paint p = pressed ? pressedPaint : backgroundPaint;
        canvas.drawRoundRect(roundRect, radius, radius, p);
    }

    protected void drawProgress(@NonNull Canvas canvas) {
        // Each 25 percent is one whole part. For example, progress 49 gives one whole part (the
        // top line), and the remaining 24 is scaled by 4 to 96 percent of the right arc. At 100
        // the count is clamped to 3, and the last 25 becomes a full left arc.
        int completePartsCount = (int) Math.floor(progress / 25.0f);
        if (completePartsCount > 3) {
            completePartsCount = 3;
        }

        for (int i = 0; i < completePartsCount; ++i) {
            drawSegment(canvas, i, 100, strokePaint);
        }

        // At progress -1 the count is -1 and the loop draws nothing. drawSegment then gets part
        // -1, which no case matches, so the outline vanishes.
        float partialProgress = progress - (completePartsCount * 25);
        partialProgress *= 4;
        drawSegment(canvas, completePartsCount, partialProgress, strokePaint);
    }

    // The outline is drawn in four parts: top line, right arc, bottom line, left arc.
    protected void drawSegment(@NonNull Canvas canvas, int part, float percents, @NonNull Paint paint) {
        switch (part) {
            case 2:
                drawBottomLine(canvas, arcRect, percents, paint);
                break;
            case 0:
                drawTopLine(canvas, arcRect, percents, paint);
                break;
            case 1:
                drawRightArc(canvas, arcRect, percents, paint);
                break;
            case 3:
                drawLeftArc(canvas, arcRect, percents, paint);
                break;
        }
    }

    protected void drawRightArc(@NonNull Canvas canvas, @NonNull Rect rect, float percents, @NonNull Paint paint) {
        // The right arc runs clockwise from the top of the circle (angle -90) to the bottom over
        // 180 degrees, joining the top line to the bottom line.
        RectF oval = new RectF(rect.right - rect.height(), rect.top, rect.right, rect.bottom);
        int degrees = (int) (percents / 100 * 180);
        canvas.drawArc(oval, -90, degrees, false, paint);
    }

    protected void drawLeftArc(@NonNull Canvas canvas, @NonNull Rect rect, float percents, @NonNull Paint paint) {
        RectF oval = new RectF(rect.left, rect.top, rect.left + rect.height(), rect.bottom);
        int degrees = (int) (percents / 100 * 180);
        // This arc starts at the bottom (angle 90) and sweeps clockwise up to the top, closing the
        // loop at the start of the top line.
        canvas.drawArc(oval, 90, degrees, false, paint);
    }

    public int getCurrentSeconds() {
        return currentSeconds;
    }

    protected void drawBottomLine(@NonNull Canvas canvas, @NonNull Rect rect, float percents, @NonNull Paint paint) {
        int radius = (int)(rect.height() / 2.0f);
        // The straight edge is the width minus the two semicircle ends. For a 200 by 50 rect that
        // is 150 pixels, so 50 percent draws 75 pixels.
        int horizontalSize = rect.right - rect.left - rect.height();
        int lineLength = (int)(horizontalSize * (percents / 100));
        // The bottom line grows from its right end leftwards, which keeps the whole outline moving
        // clockwise.
        int x1 = rect.right - radius - lineLength;
        int x2 = rect.right - radius;
        canvas.drawLine(x1, rect.bottom, x2, rect.bottom, paint);
    }

    protected void drawTopLine(@NonNull Canvas canvas, @NonNull Rect rect, float percents, @NonNull Paint paint) {
        int radius = (int)(rect.height() / 2.0f);
        int horizontalSize = rect.right - rect.left - rect.height();
        int lineLength = (int)(horizontalSize * (percents / 100));
        int x1 = rect.left + radius;
        int x2 = x1 + lineLength;
        canvas.drawLine(x1, rect.top, x2, rect.top, paint);
    }

    protected void drawText(@NonNull Canvas canvas) {
        Rect quasiRect = new Rect();
        Rect heightRect = new Rect();
        String txt = String.valueOf(text);
        float y0 = getHeight() / 2f;
        float x0 = getWidth() / 2f;
        textPaint.getTextBounds(txt, 0, txt.length(), quasiRect);
        // A fixed sample string with tall letters and descenders sets the vertical offset, so the
        // baseline doesn't move when the text changes.
        textPaint.getTextBounds("abiPJ", 0, 5, heightRect);
        canvas.drawText(txt, x0 - (int)Math.ceil(quasiRect.width() / 2f), y0 + (int)Math.ceil(heightRect.height() / 2f) - 1, textPaint);
    }

    protected void init(Context context, @Nullable AttributeSet attributeSet) {
        initPaints();
        // Paints must exist before applyAttributes sets their colours, typeface and size.
        applyAttributes(context, attributeSet);
        initListeners();
    }

    protected void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(CommonUtils.instance.dpToPx(2.0f));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSizeForGameButton));
    }

    public void pauseTimer() {
        if (timer != null) {
            // The reference to the timer is kept, so the frozen outline still draws.
            // currentSeconds holds the last whole second seen, and startTimer resumes from it.
            timer.cancel();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        synchronized (this) {
            super.onDraw(canvas);

            contentRect.left = getPaddingLeft();
            contentRect.right = getWidth() - getPaddingRight();
            contentRect.top = getPaddingTop();
            contentRect.bottom = getHeight() - getPaddingBottom();

            roundRect.set(contentRect);
            arcRect.set(contentRect);
            arcRect.inset(CommonUtils.instance.dpToPx(2.5f), CommonUtils.instance.dpToPx(2.5f));
            // The corner radius is half the shorter side, so the ends of the shape are
            // semicircles.
            drawBackground(canvas, (float) (Math.min(contentRect.width(), contentRect.height()) / 2f - 2.5));

            if (timer != null) {
                drawProgress(canvas);
            }
            drawText(canvas);
        }
    }

    public void startTimer() {
        startCountdown();
    }

    protected void startCountdown() {
        // The length comes from currentSeconds, but onTick scales against totalSeconds.
        // startFrom(5) with a total of 10 therefore starts at about 49 percent.
        final int millis = currentSeconds * 1000;

        // Cancelling any running timer keeps a single timer writing progress and currentSeconds.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        CountDownTimer countDownTimer = new CountDownTimer(millis, 30) {
            float lastProgress = 0.0f;

            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time as a percentage of the total time (integer division intended)
                progress = (millisUntilFinished / totalSeconds / 10.0f) - 1;
                // Truncates the value, so 4999 ms remaining reports 4 seconds.
                currentSeconds = (int) (millisUntilFinished / 1000);
                // Ticks come every 30 ms, but the view redraws only once progress has moved by at
                // least 0.1.
                if (Math.abs(lastProgress - progress) >= 0.1f) {
                    lastProgress = progress;
                    invalidate();
                }
            }

            @Override
            public void onFinish() {
                // The field is cleared before the listener runs, so a listener that calls
                // restart() keeps the new timer it creates.
                timer = null;
                lastProgress = progress = 0.0f;
                currentSeconds = 0;
                invalidate();
                notifyTimeRunOut();
            }
        };
        timer = countDownTimer.start();
    }

    public void restart() {
        // Runs the full totalSeconds again, whatever currentSeconds holds.
        startFrom(totalSeconds);
    }

    public void startFrom(int seconds) {
        currentSeconds = seconds;
        startCountdown();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is stored, not passed to the base View, because the base View's click slot
        // belongs to the listener set in initListeners.
        onClickListener = listener;
    }

    public void setOnTimeRunOutListener(View.OnClickListener listener) {
        timeRunOutListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        onTouchListener = listener;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTotalSeconds(int seconds) {
        // Must be non-zero, because onTick divides by it. Setting it does not affect a countdown
        // already running, apart from how its progress is scaled.
        this.totalSeconds = seconds;
    }

    public void stopTimer() {
        // Unlike pauseTimer, this drops the timer, so the outline stops drawing on the next
        // redraw.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private void dispatchClick(View view) {
        // A click ends the countdown first, so no time-run-out notification follows it.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    private void applyAttributes(Context context, @Nullable AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableIds.attrIdSet115);
            if (a.hasValue(2)) {
                // Index 2 sets the text colour. Without it, the white set in initPaints stays.
                int color = a.getColor(2, CommonUtils.instance.getThemeAttrData(context, R.attr.colorButtonTextNormal));
                textPaint.setColor(color);
            }

            int styleValue = Typeface.NORMAL;
            if (a.hasValue(1)) {
                styleValue = a.getInt(1, Typeface.NORMAL);
            }

            // Used when only a style is given, so the style applies to this default family.
            String fontName = "sans-serif-normal";
            if (a.hasValue(3)) {
                fontName = a.getString(3);
            }

            // The typeface is replaced only when a style or a font is given. Otherwise the paint
            // keeps its default typeface.
            if (a.hasValue(1) || a.hasValue(3)) {
                textPaint.setTypeface(Typeface.create(fontName, styleValue));
            }

            if (a.hasValue(0)) {
                int size = a.getDimensionPixelSize(0, CommonUtils.instance.getDimensionPixelSize(context, R.dimen.textSizeForItem));
                textPaint.setTextSize(size);
            }

            if (a.hasValue(4)) {
                text = a.getText(4).toString();
            }
            if (a.hasValue(6)) {
                backgroundPaint.setColor(a.getColor(6, Color.TRANSPARENT));
            }
            if (a.hasValue(8)) {
                pressedPaint.setColor(a.getColor(8, Color.TRANSPARENT));
            }
            if (a.hasValue(7)) {
                strokePaint.setColor(a.getColor(7, Color.WHITE));
            }
            // Returns the shared attribute array. It must come after every read.
            a.recycle();
        }
    }

    private void initListeners() {
        // The base View's click and touch slots are filled once here. The public setters only
        // change the fields these listeners consult.
        super.setOnClickListener(new RoundButtonClickListener(this));
        super.setOnTouchListener(new RoundButtonTouchListener());
    }

    private class RoundButtonTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
            if (onTouchListener != null) {
                // The caller's return value is ignored.
                onTouchListener.onTouch(view, motionEvent);
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Pressed state only switches which paint drawBackground uses.
                pressed = true;
                invalidate();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                pressed = false;
                invalidate();
            }
            // Returning false leaves the event unconsumed, so the View still detects the click and
            // calls the listener set in initListeners.
            return false;
        }
    }

    /**
     * Public entry for a click: stops the countdown, then notifies the stored click listener if
     * one is set.
     */
    public void onButtonClick(View view) {
        dispatchClick(view);
    }
}

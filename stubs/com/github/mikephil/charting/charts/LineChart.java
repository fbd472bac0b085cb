/*
 * Draws line chart data on a plain View in a single onDraw pass. It fits the y range to the
 * entries, lays out a content rectangle inside the padding, then draws the x grid and labels, the
 * left y labels, and for each data set its path, fill, circles and value labels. visibleRange,
 * which onDraw and onTouchEvent both use, clamps the left edge set by Q or by dragging so the
 * window stays inside the data. Unlike MPAndroidChart, this stub keeps the right axis, legend and
 * description but never draws them. It also has no pinch zoom, double-tap zoom or tap
 * highlighting, and with no data the view stays blank instead of showing the library's no-data
 * text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import d.a.a.a.c.a;
import d.a.a.a.c.b;
import d.a.a.a.c.h_2;
import d.a.a.a.d.i_2;
import d.a.a.a.d.j_2;
import d.a.a.a.d.k_2;
import d.a.a.a.e.f_2;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (the library is not served here; obfuscated member
 * names as the app's callers use them). It draws the data simply: each data set as a line (a
 * smooth curve in CUBIC_BEZIER mode) with optional fill, circles and value labels, the x axis at
 * the bottom with its grid lines and labels, and the y axis labels on the left. At most
 * setVisibleXRangeMaximum x units are shown; a horizontal drag scrolls.
 * Q = moveViewToX (the left edge of the view goes to x), h = clear.
 */
public class LineChart extends View {
    private final h_2 xAxis = new h_2();
    private final a axisLeft = new a();
    private final a axisRight = new a();
    private final b description = new b();
    private final b legend = new b();
    private final d.a.a.a.k.i_2 viewPortHandler = new d.a.a.a.k.i_2();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private j_2 data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private boolean autoScaleMinMax;
    private float viewLeftX = Float.NaN;
    private float lastTouchX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public h_2 getXAxis() {
        return xAxis;
    }

    public a getAxisLeft() {
        return axisLeft;
    }

    public a getAxisRight() {
        return axisRight;
    }

    public b getDescription() {
        return description;
    }

    public b getLegend() {
        return legend;
    }

    public j_2 getData() {
        return data;
    }

    public void setData(j_2 data) {
        this.data = data;
        invalidate();
    }

    public void h() {
        data = null;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void Q(float x) {
        viewLeftX = x;
        invalidate();
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The visible x range, kept inside the data's range. */
    private float[] visibleRange() {
        float min = data.getXMin();
        float max = data.m();
        float span = Math.min(max - min, visibleXRangeMaximum);
        float left = Float.isNaN(viewLeftX) ? min : viewLeftX;
        left = Math.max(min, Math.min(left, max - span));
        return new float[]{left, left + span};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.h().isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] range = visibleRange();
                RectF content = viewPortHandler.getContentRect();
                float span = range[1] - range[0];
                if (content.width() > 0 && span > 0) {
                    viewLeftX = range[0] - (event.getX() - lastTouchX) * span / content.width();
                    lastTouchX = event.getX();
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.h().isEmpty()) {
            return;
        }
        float[] range = visibleRange();
        float xMin = range[0];
        float xMax = range[1];

        // The y range: from 0 (or the axis minimum) up to the largest visible value, with room
        // above it for the value labels.
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (k_2 set : data.h()) {
            for (i_2 entry : set.getEntries()) {
                if (!autoScaleMinMax || (entry.getX() >= xMin && entry.getX() <= xMax)) {
                    yMin = Math.min(yMin, entry.getY());
                    yMax = Math.max(yMax, entry.getY());
                }
            }
        }
        if (yMin == Float.MAX_VALUE) {
            yMin = 0f;
            yMax = 1f;
        }
        if (axisLeft.isAxisMinimumSet()) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        yMax += (yMax - yMin) * 0.15f;

        float labelSpace = xAxis.isEnabled() && xAxis.isDrawLabels() ? dp(18) : dp(4);
        float leftSpace = axisLeft.isEnabled() && axisLeft.isDrawLabels() ? dp(28) : dp(12);
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft() + leftSpace, getPaddingTop() + dp(12),
                getWidth() - getPaddingRight() - dp(12), getHeight() - getPaddingBottom() - labelSpace);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float xSpan = xMax - xMin;

        // The x axis: grid lines and labels at each granularity step, then the axis line.
        if (xAxis.isEnabled()) {
            float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity()
                    : Math.max(xSpan / (xAxis.getLabelCount() - 1), Float.MIN_VALUE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setTextSize(dp(10));
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax + step / 1000; x += step) {
                float px = xSpan == 0 ? content.centerX() : content.left + (x - xMin) / xSpan * content.width();
                if (xAxis.isDrawGridLines()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(xAxis.getGridColor());
                    float[] dash = xAxis.getGridDash();
                    paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, 0));
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                    paint.setPathEffect(null);
                }
                if (xAxis.isDrawLabels()) {
                    String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().a(x, xAxis)
                            : String.valueOf((long) x);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(xAxis.getTextColor());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, px, content.bottom + dp(14), paint);
                }
                if (xSpan == 0) {
                    break;
                }
            }
            if (xAxis.isDrawAxisLine()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }

        // The y axis on the left: labels and grid lines at a few even steps.
        if (axisLeft.isEnabled() && (axisLeft.isDrawLabels() || axisLeft.isDrawGridLines())) {
            int count = axisLeft.getLabelCount();
            paint.setTextSize(dp(10));
            for (int i = 0; i < count; i++) {
                float y = yMin + (yMax - yMin) * i / (count - 1);
                float py = content.bottom - (y - yMin) / (yMax - yMin) * content.height();
                if (axisLeft.isDrawGridLines()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(axisLeft.getGridColor());
                    canvas.drawLine(content.left, py, content.right, py, paint);
                }
                if (axisLeft.isDrawLabels()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(axisLeft.getTextColor());
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(String.valueOf((long) y), content.left - dp(4), py, paint);
                }
            }
        }

        canvas.save();
        canvas.clipRect(content.left - dp(8), content.top - dp(12), content.right + dp(8), content.bottom);
        List<k_2> sets = data.h();
        for (int setIndex = 0; setIndex < sets.size(); setIndex++) {
            k_2 set = sets.get(setIndex);
            List<i_2> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            float[] px = new float[entries.size()];
            float[] py = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                px[i] = xSpan == 0 ? content.centerX() : content.left + (entries.get(i).getX() - xMin) / xSpan * content.width();
                py[i] = content.bottom - (entries.get(i).getY() - yMin) / (yMax - yMin) * content.height();
            }
            path.reset();
            path.moveTo(px[0], py[0]);
            for (int i = 1; i < entries.size(); i++) {
                if (set.getMode() == k_2.a.CUBIC_BEZIER || set.getMode() == k_2.a.HORIZONTAL_BEZIER) {
                    float dx = (px[i] - px[i - 1]) * set.getCubicIntensity() * 2;
                    path.cubicTo(px[i - 1] + dx, py[i - 1], px[i] - dx, py[i], px[i], py[i]);
                } else if (set.getMode() == k_2.a.STEPPED) {
                    path.lineTo(px[i], py[i - 1]);
                    path.lineTo(px[i], py[i]);
                } else {
                    path.lineTo(px[i], py[i]);
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(path);
                fill.lineTo(px[px.length - 1], content.bottom);
                fill.lineTo(px[0], content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(set.getValueTextSize()));
            f_2 formatter = set.getValueFormatter();
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px[i], py[i], dp(set.getCircleRadius()), paint);
                String label = formatter != null ? formatter.a(entries.get(i).getY(), entries.get(i), setIndex, viewPortHandler)
                        : String.valueOf(entries.get(i).getY());
                if (label != null && !label.isEmpty()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(label, px[i], py[i] - dp(set.getCircleRadius()) - dp(3), paint);
                }
            }
        }
        canvas.restore();
    }
}

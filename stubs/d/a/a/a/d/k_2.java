package d.a.a.a.d;

import android.graphics.Color;

import d.a.a.a.e.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet (the library is not served here; names as the app's
 * obfuscated callers use them): the points of one line and how LineChart draws them.
 * e0 = setColor, f0 = setValueTextColor, g0 = setValueTextSize (dp), r0 = setCircleColor,
 * X = setValueFormatter, v0 = setMode, u0 = setCubicIntensity, t0 = setCircleRadius (dp),
 * s0 = setLineWidth (dp), n0 = setDrawFilled, p0 = setFillColor, o0 = setFillAlpha.
 */
public class k_2 {
    /** Line modes (LineDataSet.Mode). */
    public enum a {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private final List<i_2> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;
    private int circleColor = Color.rgb(140, 234, 255);
    private f_2 valueFormatter;
    private a mode = a.LINEAR;
    private float cubicIntensity = 0.2f;
    private float circleRadius = 4f;
    private float lineWidth = 1f;
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;

    public k_2(List<i_2> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public void e0(int color) {
        this.color = color;
    }

    public void f0(int color) {
        this.valueTextColor = color;
    }

    public void g0(float sizeDp) {
        this.valueTextSize = sizeDp;
    }

    public void r0(int color) {
        this.circleColor = color;
    }

    public void X(f_2 formatter) {
        this.valueFormatter = formatter;
    }

    public void v0(a mode) {
        this.mode = mode;
    }

    public void u0(float intensity) {
        // The library keeps the intensity between 0.05 and 1.
        this.cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    public void t0(float radiusDp) {
        this.circleRadius = radiusDp;
    }

    public void s0(float widthDp) {
        this.lineWidth = widthDp;
    }

    public void n0(boolean filled) {
        this.drawFilled = filled;
    }

    public void p0(int color) {
        this.fillColor = color;
    }

    public void o0(int alpha) {
        this.fillAlpha = alpha;
    }

    public List<i_2> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public f_2 getValueFormatter() {
        return valueFormatter;
    }

    public a getMode() {
        return mode;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }
}

/*
 * phase is ignored; MPAndroidChart passes it to a DashPathEffect.
 */
package d.a.a.a.c;

import android.graphics.Color;

import d.a.a.a.e.d_2;

/**
 * Stand-in for MPAndroidChart's AxisBase (the library is not served here; names as the app's
 * obfuscated callers use them). D = setAxisMinimum, E = setDrawAxisLine, F = setDrawGridLines,
 * G = setDrawLabels, H = setGranularity, I = setGranularityEnabled, J = setGridColor,
 * L = setLabelCount, O = setValueFormatter, j = enableGridDashedLine.
 */
public class a extends b {
    private d_2 valueFormatter;
    private boolean axisMinimumSet;
    private float axisMinimum;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int gridColor = Color.GRAY;
    private int labelCount = 6;
    private float[] gridDash;

    public void D(float min) {
        axisMinimumSet = true;
        axisMinimum = min;
    }

    public void E(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void F(boolean enabled) {
        drawGridLines = enabled;
    }

    public void G(boolean enabled) {
        drawLabels = enabled;
    }

    public void H(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public void I(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void J(int color) {
        gridColor = color;
    }

    /**
     * force is ignored here; MPAndroidChart stores it.
     */
    public void L(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void O(d_2 formatter) {
        valueFormatter = formatter;
    }

    public void j(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength};
    }

    public d_2 getValueFormatter() {
        return valueFormatter;
    }

    public boolean isAxisMinimumSet() {
        return axisMinimumSet;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    /**
     * Gives 0 while granularity is off; MPAndroidChart returns the stored value either way.
     */
    public float getGranularity() {
        return granularityEnabled ? granularity : 0f;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public float[] getGridDash() {
        return gridDash;
    }
}

// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack, not here):
// axis options: label count, grid/axis line/labels switches, fixed minimum/maximum, label
// formatter and limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    protected float mAxisMinimum = 0f;
    protected float mAxisMaximum = 0f;
    /**
     * Grid and axis line default to 0xFFA0A0A0 here, which is lighter than Color.GRAY, the default
     * in MPAndroidChart.
     */
    protected int mGridColor = 0xFFA0A0A0;
    protected int mAxisLineColor = 0xFFA0A0A0;
    protected float mGridDashLength = 0f;
    protected float mGridDashSpace = 0f;
    protected float mGridDashPhase = 0f;
    protected ValueFormatter mValueFormatter;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();

    /** Clamped to 2..25 as in MPAndroidChart; force places exactly count labels evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        this.mLabelCount = Math.max(2, Math.min(25, count));
        this.mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        this.mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        this.mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setGridColor(int color) {
        this.mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setAxisLineColor(int color) {
        this.mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** Dash lengths in pixels. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.mGridDashLength = lineLength;
        this.mGridDashSpace = spaceLength;
        this.mGridDashPhase = phase;
    }

    public void disableGridDashedLine() {
        this.mGridDashLength = 0f;
    }

    public boolean isGridDashedLineEnabled() {
        // Enabled means a dash length above zero here, so enableGridDashedLine(0, ...) counts as
        // disabled; MPAndroidChart counts any dash effect that has been set.
        return mGridDashLength > 0f;
    }

    public float getGridDashLength() {
        return mGridDashLength;
    }

    public float getGridDashSpace() {
        return mGridDashSpace;
    }

    public float getGridDashPhase() {
        return mGridDashPhase;
    }

    public void setAxisMinimum(float min) {
        this.mCustomAxisMin = true;
        this.mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.mCustomAxisMax = true;
        this.mAxisMaximum = max;
    }

    public void resetAxisMinimum() {
        this.mCustomAxisMin = false;
    }

    public void resetAxisMaximum() {
        this.mCustomAxisMax = false;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        // Gives null when no formatter was set; MPAndroidChart instead creates a default formatter
        // with the axis's decimal digits in that case.
        return mValueFormatter;
    }

    /** The label text for an axis value: the formatter's, or the value with up to one decimal. */
    public String getFormattedLabel(float value) {
        // Takes the value itself, unlike MPAndroidChart's getFormattedLabel(int index). Without a
        // formatter, 3.0 gives "3" and 2.75 gives "2.8", written with the default locale's decimal
        // sign.
        if (mValueFormatter != null) {
            return mValueFormatter.getAxisLabel(value, this);
        }
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeLimitLine(LimitLine line) {
        mLimitLines.remove(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}

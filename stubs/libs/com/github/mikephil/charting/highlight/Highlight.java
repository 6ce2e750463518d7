// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack, not here):
// a selected value: its x/y, its pixel position and the index of its data set.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

public class Highlight {
    private final float x;
    private final float y;
    private float xPx;
    private float yPx;
    private final int dataSetIndex;
    private YAxis.AxisDependency axis;
    private float drawX;
    private float drawY;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisDependency axis) {
        this(x, y, dataSetIndex);
        this.xPx = xPx;
        this.yPx = yPx;
        this.axis = axis;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getXPx() {
        return xPx;
    }

    public float getYPx() {
        return yPx;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public YAxis.AxisDependency getAxis() {
        return axis;
    }

    /** The pixel position the highlight is drawn at with the current zoom. */
    public void setDraw(float x, float y) {
        this.drawX = x;
        this.drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    public boolean equalTo(Highlight h) {
        // Compares y too and ignores stack and data index, which MPAndroidChart compares instead
        // of y.
        return h != null && dataSetIndex == h.dataSetIndex && x == h.x && y == h.y;
    }
}

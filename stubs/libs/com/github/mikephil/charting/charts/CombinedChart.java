// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack, not here):
// draws bar data as bars and line data as lines, in the set draw order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private DrawOrder[] mDrawOrder = new DrawOrder[]{
            DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER
    };

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            mDrawOrder = order;
        }
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    protected float getXRangePadding() {
        BarData bars = getBarData();
        return bars == null ? 0f : bars.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only the BAR and LINE steps draw anything here, so bubble, candle and scatter data are
        // never drawn; MPAndroidChart's CombinedChart renders those kinds as well.
        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.BAR && getBarData() != null) {
                drawBars(canvas, getBarData());
            } else if (order == DrawOrder.LINE && getLineData() != null) {
                for (ILineDataSet set : getLineData().getDataSets()) {
                    drawLineDataSet(canvas, set);
                }
            }
        }
    }

    private void drawBars(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2f;
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            mPaint.setColor(set.getColor());
            float base = yToPixel(0f, set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = yToPixel(e.getY(), set.getAxisDependency());
                canvas.drawRect(xToPixel(e.getX() - half), Math.min(top, base),
                        xToPixel(e.getX() + half), Math.max(top, base), mPaint);
            }
            drawValues(canvas, set);
        }
    }
}

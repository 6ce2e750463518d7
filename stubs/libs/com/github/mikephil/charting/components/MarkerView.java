// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack, not here):
// a view inflated from a layout, measured after refreshContent and drawn at the highlighted
// point shifted by getOffset(), kept inside the chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout implements IMarker {
    private WeakReference<Chart> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    public void setChartView(Chart chart) {
        this.chartView = new WeakReference<>(chart);
    }

    public Chart getChartView() {
        return chartView == null ? null : chartView.get();
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    private void measureAndLayout() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        float x = posX + offset.x;
        float y = posY + offset.y;
        Chart chart = getChartView();
        if (chart != null) {
            // Keeps the marker inside the chart view.
            x = Math.max(0f, Math.min(x, chart.getWidth() - getWidth()));
            y = Math.max(0f, Math.min(y, chart.getHeight() - getHeight()));
        }
        int saveId = canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}

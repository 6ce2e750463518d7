// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack, not here):
// a chart with an x axis and a left and a right y axis. It lays out the content area, maps
// values to pixels (with horizontal zoom and pan), draws grid lines, axis labels, x limit lines,
// the data (drawData in subclasses), the highlight lines and the marker.
package com.github.mikephil.charting.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.util.List;
import java.util.Locale;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    /** Horizontal zoom factor (1 = fully zoomed out) and pan in pixels. */
    private float mZoomX = 1f;
    private float mTransX = 0f;
    protected float mXMin, mXMax, mLeftMin, mLeftMax, mRightMin, mRightMax;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ChartTouchListener mTouchListener;

    public BarLineChartBase(Context context) {
        super(context);
        mTouchListener = new ChartTouchListener(this);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchListener = new ChartTouchListener(this);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchListener = new ChartTouchListener(this);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    /** Only horizontal zoom is drawn by this stand-in; the flag is kept for callers. */
    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public boolean isFullyZoomedOut() {
        // Only the horizontal factor is checked, unlike MPAndroidChart, whose viewport reports
        // fully zoomed out only when both x and y scales are at their minimum.
        return mZoomX <= 1f;
    }

    public void fitScreen() {
        mZoomX = 1f;
        mTransX = 0f;
        updateHighlightPositions();
        invalidate();
    }

    /** Zooms horizontally by factor around the pixel x focusX. */
    public void zoomX(float factor, float focusX) {
        prepare();
        float valueAtFocus = pixelToX(focusX);
        // Zoom is capped at 20 here, while MPAndroidChart's viewport by default sets no upper
        // limit on horizontal scale unless a maximum or visible range is set.
        mZoomX = Math.max(1f, Math.min(20f, mZoomX * factor));
        float width = mViewPortHandler.contentWidth();
        float range = mXMax - mXMin;
        float unscaled = range == 0f ? 0f : (valueAtFocus - mXMin) / range * width * mZoomX;
        mTransX = unscaled - (focusX - mViewPortHandler.contentLeft());
        clampTranslation();
        updateHighlightPositions();
        invalidate();
    }

    /** Pans by dx pixels (positive moves the content right). */
    public void translateX(float dx) {
        mTransX -= dx;
        clampTranslation();
        updateHighlightPositions();
        invalidate();
    }

    private void clampTranslation() {
        float max = mViewPortHandler.contentWidth() * (mZoomX - 1f);
        mTransX = Math.max(0f, Math.min(max, mTransX));
    }

    @Override
    public void notifyDataSetChanged() {
        clampTranslation();
        super.notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEmpty()) {
            return super.onTouchEvent(event);
        }
        prepare();
        return mTouchListener.onTouch(this, event);
    }

    /** Highlights the value nearest to a touch point; with toggle, touching the highlighted value again clears it. */
    public void highlightAtTouch(float px, float py, boolean toggle) {
        if (isEmpty()) {
            return;
        }
        prepare();
        float x = pixelToX(px);
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Entry closest = null;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                    closest = e;
                }
            }
            if (closest == null) {
                continue;
            }
            float xPx = xToPixel(closest.getX());
            float yPx = yToPixel(closest.getY(), set.getAxisDependency());
            float distance = Math.abs(xPx - px) * 4f + Math.abs(yPx - py);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(closest.getX(), closest.getY(), xPx, yPx, i, set.getAxisDependency());
            }
        }
        Highlight current = valuesToHighlight() ? mIndicesToHighlight[0] : null;
        if (best != null && best.equalTo(current)) {
            if (toggle) {
                highlightValue(null, true);
            }
            return;
        }
        highlightValue(best, true);
    }

    @Override
    protected void updateDrawPosition(Highlight high) {
        if (isEmpty() || high.getDataSetIndex() >= mData.getDataSetCount()) {
            return;
        }
        prepare();
        YAxis.AxisDependency dep = mData.getDataSets().get(high.getDataSetIndex()).getAxisDependency();
        high.setDraw(xToPixel(high.getX()), yToPixel(high.getY(), dep));
    }

    private void updateHighlightPositions() {
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                updateDrawPosition(h);
            }
        }
    }

    /** Extra x range on both sides of the data (bars need half a bar width). */
    protected float getXRangePadding() {
        return 0f;
    }

    /** Computes the axis ranges and the content area for the current size and data. */
    protected void prepare() {
        if (isEmpty()) {
            return;
        }
        float pad = getXRangePadding();
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin() - pad;
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData.getXMax() + pad;
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1f;
        }
        float[] left = yRange(mAxisLeft);
        mLeftMin = left[0];
        mLeftMax = left[1];
        float[] right = yRange(mAxisRight);
        mRightMin = right[0];
        mRightMax = right[1];

        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        float offsetLeft = yAxisWidth(mAxisLeft, mLeftMin, mLeftMax);
        float offsetRight = yAxisWidth(mAxisRight, mRightMin, mRightMax);
        float offsetBottom = dp(4f) + dp(mExtraBottomOffset);
        float offsetTop = dp(8f);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            setTextStyle(mXAxis);
            float labelHeight = mTextPaint.getFontSpacing() + dp(4f);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                offsetTop += labelHeight;
            } else {
                offsetBottom += labelHeight;
            }
        }
        mViewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
        clampTranslation();
    }

    private float[] yRange(YAxis axis) {
        float min = mData.getYMin(axis.getAxisDependency());
        float max = mData.getYMax(axis.getAxisDependency());
        float space = Math.abs(max - min) * 0.1f;
        if (space == 0f) {
            space = Math.abs(max) * 0.1f + 1f;
        }
        float from = axis.isAxisMinCustom() ? axis.getAxisMinimum() : min - space;
        float to = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : max + space;
        if (to <= from) {
            to = from + 1f;
        }
        return new float[]{from, to};
    }

    private float yAxisWidth(YAxis axis, float min, float max) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return dp(8f);
        }
        setTextStyle(axis);
        float widest = Math.max(mTextPaint.measureText(axis.getFormattedLabel(min)),
                mTextPaint.measureText(axis.getFormattedLabel(max)));
        return widest + dp(10f);
    }

    protected void setTextStyle(AxisBase axis) {
        mTextPaint.setTypeface(axis.getTypeface());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
    }

    public float xToPixel(float x) {
        return mViewPortHandler.contentLeft()
                + (x - mXMin) / (mXMax - mXMin) * mViewPortHandler.contentWidth() * mZoomX - mTransX;
    }

    public float pixelToX(float px) {
        float width = mViewPortHandler.contentWidth() * mZoomX;
        if (width <= 0f) {
            return mXMin;
        }
        return mXMin + (px - mViewPortHandler.contentLeft() + mTransX) / width * (mXMax - mXMin);
    }

    public float yToPixel(float y, YAxis.AxisDependency dep) {
        boolean right = dep == YAxis.AxisDependency.RIGHT;
        float min = right ? mRightMin : mLeftMin;
        float max = right ? mRightMax : mLeftMax;
        float fraction = (y - min) / (max - min);
        if (getAxis(dep).isInverted()) {
            fraction = 1f - fraction;
        }
        return mViewPortHandler.contentBottom() - fraction * mViewPortHandler.contentHeight();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        prepare();
        RectF content = mViewPortHandler.getContentRect();
        drawYAxis(canvas, mAxisLeft, mLeftMin, mLeftMax);
        drawYAxis(canvas, mAxisRight, mRightMin, mRightMax);
        drawXAxis(canvas);

        int save = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        drawLimitLines(canvas);
        drawHighlights(canvas);
        canvas.restoreToCount(save);

        drawMarkers(canvas);
        drawDescription(canvas);
    }

    /** Draws the data sets inside the (clipped) content area. */
    protected abstract void drawData(Canvas canvas);

    private void drawYAxis(Canvas canvas, YAxis axis, float min, float max) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        int count = axis.getLabelCount();
        setTextStyle(axis);
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < count; i++) {
            // Labels are spaced evenly from the axis minimum to maximum, unlike MPAndroidChart,
            // which rounds the interval to readable steps and so may show a different number of
            // labels.
            float value = min + (max - min) * i / (count - 1);
            float y = yToPixel(value, axis.getAxisDependency());
            if (axis.isDrawGridLinesEnabled()) {
                setGridStyle(axis);
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float textX = left ? content.left - dp(5f) : content.right + dp(5f);
                canvas.drawText(axis.getFormattedLabel(value), textX, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(1f));
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        int count = mXAxis.getLabelCount();
        float visibleMin = pixelToX(content.left);
        float visibleMax = pixelToX(content.right);
        setTextStyle(mXAxis);
        for (int i = 0; i < count; i++) {
            float value = visibleMin + (visibleMax - visibleMin) * i / (count - 1);
            float x = xToPixel(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                setGridStyle(mXAxis);
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mXAxis.getFormattedLabel(value);
                Paint.Align align = Paint.Align.CENTER;
                if (mXAxis.isAvoidFirstLastClippingEnabled() && i == 0) {
                    align = Paint.Align.LEFT;
                } else if (mXAxis.isAvoidFirstLastClippingEnabled() && i == count - 1) {
                    align = Paint.Align.RIGHT;
                }
                mTextPaint.setTextAlign(align);
                float y = top ? content.top - dp(4f) : content.bottom + dp(4f) + mTextPaint.getTextSize();
                canvas.drawText(label, x, y, mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(1f));
            float y = top ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, mPaint);
        }
    }

    private void setGridStyle(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(axis.getGridColor());
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setPathEffect(axis.isGridDashedLineEnabled()
                ? new DashPathEffect(new float[]{axis.getGridDashLength(), axis.getGridDashSpace()}, axis.getGridDashPhase())
                : null);
    }

    private void drawLimitLines(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        // Only x-axis limit lines are drawn, solid and without labels; MPAndroidChart also draws
        // y-axis limit lines and each line's label and dash effect.
        for (LimitLine line : mXAxis.getLimitLines()) {
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            float x = xToPixel(line.getLimit());
            canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (!valuesToHighlight()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        for (Highlight h : mIndicesToHighlight) {
            if (h.getDataSetIndex() >= mData.getDataSetCount()) {
                continue;
            }
            updateDrawPosition(h);
            IDataSet<? extends Entry> set = mData.getDataSets().get(h.getDataSetIndex());
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(0.5f));
            // Each highlight is drawn as two crossing lines; MPAndroidChart's bar renderer instead
            // redraws the highlighted bar in the set's highlight colour and alpha.
            mPaint.setColor(set instanceof ILineDataSet ? ((ILineDataSet) set).getHighLightColor() : set.getColor());
            canvas.drawLine(h.getDrawX(), content.top, h.getDrawX(), content.bottom, mPaint);
            canvas.drawLine(content.left, h.getDrawY(), content.right, h.getDrawY(), mPaint);
        }
    }

    private void drawMarkers(Canvas canvas) {
        if (mMarker == null || !valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = getEntryForHighlight(h);
            if (e == null || h.getDrawX() < mViewPortHandler.contentLeft() || h.getDrawX() > mViewPortHandler.contentRight()) {
                continue;
            }
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, h.getDrawX(), h.getDrawY());
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!mDescription.isEnabled() || mDescription.getText().isEmpty()) {
            return;
        }
        mTextPaint.setTypeface(mDescription.getTypeface());
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), getWidth() - dp(5f), getHeight() - dp(5f), mTextPaint);
    }

    /** Draws one line data set: a polyline (or smoothed/stepped path), with optional fill, circles and values. */
    protected void drawLineDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        YAxis.AxisDependency dep = set.getAxisDependency();
        Path path = new Path();
        float prevX = 0f, prevY = 0f;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = xToPixel(e.getX());
            float y = yToPixel(e.getY(), dep);
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(x, prevY);
                path.lineTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                path.lineTo(x, y);
            } else {
                // Every mode other than stepped and linear gets this midpoint curve, which matches
                // MPAndroidChart's horizontal Bezier; its CUBIC_BEZIER mode instead shapes the
                // curve by the set's cubic intensity.
                float midX = (prevX + x) / 2f;
                path.cubicTo(midX, prevY, midX, y, x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            RectF content = mViewPortHandler.getContentRect();
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(xToPixel(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            // Alpha is fixed at 85 and the fill reaches the content bottom; MPAndroidChart takes
            // the alpha from the set's fill alpha and the fill edge from its fill formatter.
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, mPaint);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                // Circles have a fixed 4dp radius in the line colour; MPAndroidChart uses the
                // set's circle radius, circle colours and hole settings.
                canvas.drawCircle(xToPixel(e.getX()), yToPixel(e.getY(), dep), dp(4f), mPaint);
            }
        }
        drawValues(canvas, set);
    }

    protected void drawValues(Canvas canvas, IDataSet<? extends Entry> set) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        // Value text style is fixed here: default typeface, 9dp, dark grey, whole numbers without
        // decimals and others with one, so 12.0 shows as 12 and 12.34 as 12.3. MPAndroidChart
        // takes typeface, size, colour and text from the set's value settings and formatter.
        mTextPaint.setTypeface(null);
        mTextPaint.setTextSize(dp(9f));
        mTextPaint.setColor(0xFF404040);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float y = e.getY();
            String text = y == Math.rint(y) ? String.valueOf((long) y) : String.format(Locale.getDefault(), "%.1f", y);
            canvas.drawText(text, xToPixel(e.getX()), yToPixel(y, set.getAxisDependency()) - dp(5f), mTextPaint);
        }
    }
}

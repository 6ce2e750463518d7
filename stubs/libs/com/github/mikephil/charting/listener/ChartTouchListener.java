// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack, not here):
// the touch handling of an axis chart: tap or drag (when not zoomed) highlights the nearest
// value, pinch and double tap zoom horizontally, drag (when zoomed) pans; the chart's
// OnChartGestureListener is told about each gesture.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * One concrete listener passes each event to a pinch detector and, while no pinch runs, to a
 * gesture detector. It records the last gesture and stops the parent from intercepting touches
 * during a drag or pinch. MPAndroidChart splits this work between an abstract class and a bar-line
 * subclass.
 */
public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected final BarLineChartBase<?> mChart;
    protected ChartGesture mLastGesture = ChartGesture.NONE;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private MotionEvent currentEvent;

    public ChartTouchListener(BarLineChartBase<?> chart) {
        this.mChart = chart;
        this.gestureDetector = new GestureDetector(chart.getContext(), this);
        this.scaleDetector = new ScaleGestureDetector(chart.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A pinch zooms only x here and reports a y scale of 1, where MPAndroidChart
                // scales y as well.
                if (!mChart.isScaleXEnabled()) {
                    return false;
                }
                float factor = detector.getScaleFactor();
                mLastGesture = ChartGesture.PINCH_ZOOM;
                mChart.zoomX(factor, detector.getFocusX());
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null) {
                    l.onChartScale(currentEvent, factor, 1f);
                }
                return true;
            }
        });
    }

    public ChartGesture getLastGesture() {
        return mLastGesture;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        currentEvent = event;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (l != null) {
                l.onChartGestureStart(event, mLastGesture);
            }
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (mLastGesture == ChartGesture.DRAG || mLastGesture == ChartGesture.PINCH_ZOOM) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
            if (l != null) {
                l.onChartGestureEnd(event, mLastGesture);
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        // Highlights on every tap, with no highlight-per-tap setting as MPAndroidChart has.
        mChart.highlightAtTouch(e.getX(), e.getY(), true);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        // A double tap zooms only x here, where MPAndroidChart zooms y as well.
        if (mChart.isDoubleTapToZoomEnabled() && mChart.isScaleXEnabled()) {
            mChart.zoomX(1.4f, e.getX());
            if (l != null) {
                l.onChartScale(e, 1.4f, 1f);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mLastGesture = ChartGesture.DRAG;
        if (mChart.isFullyZoomedOut()) {
            // Not zoomed: the drag moves the highlight along the data.
            mChart.highlightAtTouch(e2.getX(), e2.getY(), false);
        } else {
            mChart.translateX(-distanceX);
            OnChartGestureListener l = mChart.getOnChartGestureListener();
            if (l != null) {
                l.onChartTranslate(e2, -distanceX, -distanceY);
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }
}

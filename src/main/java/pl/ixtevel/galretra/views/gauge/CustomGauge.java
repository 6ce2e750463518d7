/*
 * Draws a gauge as two round-capped arcs that share one bounding box. A fixed light grey track
 * fills the full sweep. On top of it, a gradient arc is drawn whose length is proportional to the
 * clamped value. setValue and setPointerColors only store state and call invalidate, and onDraw
 * rebuilds the bounds and the shader from that state on every pass.
 */
package pl.ixtevel.galretra.views.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree arc gauge: a grey track and, over it, a coloured arc from the start up to the value
 * (0..MAX_VALUE). The arc's colours are set with setPointerColors (start and end colour).
 */
public class CustomGauge extends View {
    public static final int MAX_VALUE = 100;
    /**
     * Android angles run clockwise from three o'clock. Starting at 135 and sweeping 270 leaves a
     * 90-degree gap centred at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] pointerColors = new int[]{Color.GRAY, Color.GRAY};
    private int value;

    public CustomGauge(Context context) {
        this(context, null);
    }

    public CustomGauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 10dp converted to pixels, for example 30px at density 3. Both paints use
        // it.
        float stroke = 10f * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setStrokeWidth(stroke);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // The value is clamped to 0..MAX_VALUE, so setValue(150) stores 100 and setValue(-5)
        // stores 0.
        this.value = Math.max(0, Math.min(value, MAX_VALUE));
        invalidate();
    }

    public void setPointerColors(int[] colors) {
        // The array needs at least one element. A single colour is doubled so that onDraw can
        // always read indices 0 and 1, and any elements past the second are ignored.
        this.pointerColors = colors.length >= 2 ? colors : new int[]{colors[0], colors[0]};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box is inset by half the stroke width, since the stroke is centred on the arc's
        // path. Without the inset, the outer half would be clipped at the padding edge.
        float inset = trackPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // At 0 only the track is drawn, so no shader is built for an empty arc.
        if (value <= 0) {
            return;
        }
        // The gradient runs from the start of the arc (rotated to START_ANGLE) to its end.
        SweepGradient gradient = new SweepGradient(bounds.centerX(), bounds.centerY(),
                new int[]{pointerColors[0], pointerColors[1]}, new float[]{0f, SWEEP_ANGLE / 360f});
        // The gradient's stops sit at 0 and 270/360 = 0.75 of a turn from three o'clock. Rotating
        // it by START_ANGLE moves stop 0 to the arc's start, so the end colour falls exactly at a
        // full arc.
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setRotate(START_ANGLE, bounds.centerX(), bounds.centerY());
        gradient.setLocalMatrix(matrix);
        pointerPaint.setShader(gradient);
        // The sweep is computed in float: a value of 40 gives 270 * 40 / 100 = 108 degrees.
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * value / MAX_VALUE, false, pointerPaint);
    }
}

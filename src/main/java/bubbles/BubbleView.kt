package bubbles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import pl.ixtevel.galretra.R

/**
 * One round bubble with its value text in the middle. `size` is the bubble's diameter in px;
 * setBackground(index) fills it with the accent colour, lighter for lower indexes, and setEmpty()
 * draws only an outline for a zero value.
 */
class BubbleView(context: Context) : View(context) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // 12sp converted to px, so the text follows the user's font scale.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        color = ContextCompat.getColor(context, R.color.black)
    }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var text: String = ""
        set(value) {
            field = value
            // The measured diameter depends on the text width, so the view is laid out again as
            // well as redrawn.
            requestLayout()
            invalidate()
        }

    /** Width of the current text in px, plus a little padding so it fits inside the circle. */
    val textWidth: Float
        get() = textPaint.measureText(text) + textPaint.textSize

    var size: Float = 0f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    fun setBackground(index: Int) {
        val accent = ContextCompat.getColor(context, R.color.bubble5)
        val white = ContextCompat.getColor(context, R.color.white)
        // index 4 (the newest value) gets the full colour, earlier ones are blended towards white
        val ratio = (4 - index.coerceIn(0, 4)) * 0.15f
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = ColorUtils.blendARGB(accent, white, ratio)
        textPaint.color = white
        invalidate()
    }

    fun setEmpty() {
        // An empty bubble is sized to its text, not to its value.
        size = textWidth
        circlePaint.style = Paint.Style.STROKE
        // A 1dp outline.
        circlePaint.strokeWidth = resources.displayMetrics.density
        circlePaint.color = ContextCompat.getColor(context, R.color.greyBorder2)
        textPaint.color = ContextCompat.getColor(context, R.color.black)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view is square, with the larger of size and text width rounded up, so the text
        // always fits.
        val diameter = Math.ceil(maxOf(size, textWidth).toDouble()).toInt()
        setMeasuredDimension(diameter, diameter)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // Inset by the stroke width so an outline stays inside the view bounds.
        val radius = minOf(width, height) / 2f - circlePaint.strokeWidth
        canvas.drawCircle(cx, cy, radius, circlePaint)
        // ascent is negative, so this centres the text box vertically on cy.
        val baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, cx, baseline, textPaint)
    }
}

/*
 * Draws the popup that MPAndroidChart shows over a highlighted point: a colored circle plus a
 * colored text label. The chart calls refreshContent with the highlighted entry, whose data must
 * hold a ChartType. That type picks both the background color and how the y value is formatted.
 * getOffset then places the marker relative to the point. The companion's drawable builders keep
 * no state.
 */
package chart.trackpoints

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.di.ResourceIds
import app.util.SpeedPaceFormat
import app.util.ValueFormatter
import app.util.ViewUtilsKt
import app.util.formatElevation
import app.util.localizeDecimal
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart.ChartType

@SuppressLint("ViewConstructor")
class ChartMarkerView(context: Context, layoutResId: Int) : MarkerView(context, layoutResId) {

    override fun refreshContent(entry: Entry, highlight: Highlight) {
        // The cast throws if an entry's data is null or not a ChartType, so every dataset drawn
        // with this marker must tag its entries.
        val typeData = entry.data as ChartType
        val value = entry.y

        // Ustawienie okrągłego tła
        findViewById<View>(ResourceIds.markerCircle).background = createCircleBackground(context, typeData.colorRes)

        // Ustawienie zaokrąglonego tła dla tekstu
        val markerText = findViewById<TextView>(ResourceIds.markerLabel)
        // Fresh drawables are built on each refresh, so the colors follow whichever series was
        // highlighted.
        markerText.background = createRoundedBackground(context, typeData.colorRes)

        // Ustawienie tekstu do wyświetlenia
        val textView = findViewById<TextView>(ResourceIds.markerLabel)
        // The when is used as a value, so each ChartType needs a branch here.
        textView.text = when(typeData) {
            ChartType.TEMPO -> SpeedPaceFormat.formatPaceLabel(value)
            ChartType.TEMPO_100 -> SpeedPaceFormat.formatPaceFromSeconds(value, context)
            ChartType.ELEVATION -> value.formatElevation()
            ChartType.HEART_RATE -> "${ViewUtilsKt.formatFloatToString(value)} bpm"
            // Speed is rounded to one decimal before localizeDecimal runs, e.g. 12.345 gives
            // "12.3".
            ChartType.SPEED -> SpeedPaceFormat.formatSpeedWithUnit(String.format("%.1f", value).localizeDecimal())
            ChartType.RUN_CADENCE -> "${ViewUtilsKt.formatFloatToString(value)} spm"
            ChartType.POWER -> "${ViewUtilsKt.formatFloatToString(value)} W"
        }

        // Super runs last so MarkerView measures and lays out the view with the new text and
        // backgrounds.
        super.refreshContent(entry, highlight)
    }

    override fun getOffset(): MPPointF {
        // Example: width 120, height 80, circle 16 gives (-60, -72), centering the marker
        // horizontally and putting its bottom edge 8px below the point.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat() + findViewById<View>(ResourceIds.markerCircle).height / 2)
    }

    companion object {
        fun createCircleBackground(context: Context, color: Int): Drawable {
            val drawable = GradientDrawable()

            drawable.apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, color)) // Set the fill color
                // Set stroke with 1dp width and white color
                setStroke(ValueFormatter.dpToPx(1, context), ContextCompat.getColor(context, R.color.white))
            }

            return drawable
        }

        /**
         * Tworzy zaokrąglone tło dla markera
         */
        fun createRoundedBackground(context: Context, color: Int): Drawable {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ValueFormatter.dpToPxFloat(2, context) // Dostosuj zaokrąglenie wg potrzeb
                setColor(ContextCompat.getColor(context, color))
            }
            return drawable
        }
    }

}

/*
 * Inflates a fixed stats layout into this ConstraintLayout and fills its title and four value
 * fields from plain strings given by the caller. No formatting happens here, so each string is
 * shown exactly as passed.
 */
package pl.ixtevel.galretra.views.reportboardstats

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.di.ResourceIds
import pl.ixtevel.galretra.R

class ReportStatsBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this view puts the layout's text views inside this view, which is where the
        // findViewById calls below look for them.
        View.inflate(context, R.layout.custom_report_stats, this)
    }

    /**
     * Each TextView is looked up again on every call, so callers can call this as often as they
     * like, but only after the init block has inflated the layout.
     */
    fun setStats(distance: String, time: String, valbeNia: String, elevGain: String) {
        findViewById<TextView>(ResourceIds.distanceValue).text = distance
        findViewById<TextView>(ResourceIds.timeValue).text = time
        findViewById<TextView>(ResourceIds.valbeNiaValue).text = valbeNia
        findViewById<TextView>(ResourceIds.activityElevationValue).text = elevGain
    }

    fun setTitle(title: String) {
        findViewById<TextView>(
            ResourceIds.reportStatsTitle
        ).text = title
    }
}

/*
 * Shows a five-segment bar by inflating its own layout and then recolouring each segment to match
 * a level. Callers construct or inflate the view first, then call setBarView whenever the level
 * changes. The view keeps no level of its own: the segment backgrounds are its only state.
 */
package pl.ixtevel.galretra.views.healthstatus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.custom_health_status_bar.view.*
import pl.ixtevel.galretra.R

class HealthStatusBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaches the inflated segments as children of this FrameLayout, and must run before
        // setBarView, which reads the synthetic tile views from it.
        View.inflate(context, R.layout.custom_health_status_bar, this)
    }

    // Colours the first (value + 1) segments; values outside 0..4 leave the bar unchanged.
    fun setBarView(value: Int) {
        // Every branch sets all five tiles, so a new level fully replaces the previous one. For
        // example, a value of 3 followed by a value of 1 leaves no tile lit above the second.
        when (value) {
            // Level 0 still lights tile 1, so a valid level never shows an empty bar.
            0 -> {
                healthStatusTile1.setBackgroundResource(R.color.healthStatus1)
                healthStatusTile2.setBackgroundResource(R.color.healthStatus0)
                healthStatusTile3.setBackgroundResource(R.color.healthStatus0)
                healthStatusTile4.setBackgroundResource(R.color.healthStatus0)
                healthStatusTile5.setBackgroundResource(R.color.healthStatus0)
            }
            1 -> {
                healthStatusTile1.setBackgroundResource(R.color.healthStatus1)
                healthStatusTile2.setBackgroundResource(R.color.healthStatus2)
                healthStatusTile3.setBackgroundResource(R.color.healthStatus0)
                healthStatusTile4.setBackgroundResource(R.color.healthStatus0)
                healthStatusTile5.setBackgroundResource(R.color.healthStatus0)
            }
            // Example for value 2: tiles 1 to 3 get healthStatus1, healthStatus2 and
            // healthStatus3, each using its own colour, and tiles 4 and 5 fall back to
            // healthStatus0.
            2 -> {
                healthStatusTile1.setBackgroundResource(R.color.healthStatus1)
                healthStatusTile2.setBackgroundResource(R.color.healthStatus2)
                healthStatusTile3.setBackgroundResource(R.color.healthStatus3)
                healthStatusTile4.setBackgroundResource(R.color.healthStatus0)
                healthStatusTile5.setBackgroundResource(R.color.healthStatus0)
            }
            3 -> {
                healthStatusTile1.setBackgroundResource(R.color.healthStatus1)
                healthStatusTile2.setBackgroundResource(R.color.healthStatus2)
                healthStatusTile3.setBackgroundResource(R.color.healthStatus3)
                healthStatusTile4.setBackgroundResource(R.color.healthStatus4)
                healthStatusTile5.setBackgroundResource(R.color.healthStatus0)
            }
            4 -> {
                healthStatusTile1.setBackgroundResource(R.color.healthStatus1)
                healthStatusTile2.setBackgroundResource(R.color.healthStatus2)
                healthStatusTile3.setBackgroundResource(R.color.healthStatus3)
                healthStatusTile4.setBackgroundResource(R.color.healthStatus4)
                healthStatusTile5.setBackgroundResource(R.color.healthStatus5)
            }
        }
    }

}

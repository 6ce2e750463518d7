/*
 * Shows a workout intensity as a row of markers from its own inflated layout, where the intensity
 * sets how many leading markers stay visible.
 */
package pl.ixtevel.galretra.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.children

import ids.ViewIds

import pl.ixtevel.galretra.R

class WorkoutIntensityView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
): LinearLayout(context, attrs, defStyle) {

  init {
    inflate(context, R.layout.custom_workout_intensity_view, this)
  }

  /**
   * Marker i stays visible when i <= intensity. For intensity 2, markers 0 to 2 show and the rest
   * become INVISIBLE, which keeps their space in the row. A negative value hides every marker.
   */
  fun setup(intensity: Int) {
    val intensityContainer = findViewById<LinearLayout>(ViewIds.rootViewLL)
    for ((index, v) in intensityContainer.children.withIndex()) {
      if (index > intensity) {
        v.visibility = View.INVISIBLE
      } else {
        v.visibility = View.VISIBLE
      }
    }
  }
}

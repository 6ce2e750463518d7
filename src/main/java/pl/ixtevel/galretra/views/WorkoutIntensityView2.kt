/*
 * Shows a workout intensity as a row of rounded markers that all stay visible. Markers up to the
 * intensity take a badge colour that depends on their position, and the rest take a neutral
 * background colour.
 */
package pl.ixtevel.galretra.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.children

import app.util.dpToPxFloat
import ids.ViewIds

import pl.ixtevel.galretra.R

class WorkoutIntensityView2 @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
): LinearLayout(context, attrs, defStyle) {

  init {
    inflate(context, R.layout.custom_workout_intensity_view2, this)
  }

  /**
   * Each call gives every marker a new GradientDrawable with 2 dp corners, so calling it again
   * with a new intensity repaints the whole row. For intensity 4, markers 0 to 2 turn green,
   * markers 3 and 4 turn yellow, and all later markers get the background colour.
   */
  fun setup(intensity: Int) {
    val intensityContainer = findViewById<LinearLayout>(ViewIds.rootViewLL)
    for ((index, v) in intensityContainer.children.withIndex()) {
      val bgColor = if (index > intensity) {
        ContextCompat.getColor(context, R.color.intensityViewBackground)
      } else {
        ContextCompat.getColor(context, getBadgeColorRes(index))
      }
      val gd = GradientDrawable()
      gd.setColor(bgColor)
      gd.cornerRadius = dpToPxFloat(2, context)
      v.background = gd
    }
  }

  /**
   * Colour goes by position, not by intensity. Index 9 and above, and any negative index, fall to
   * the else branch.
   */
  fun getBadgeColorRes(index: Int) = when (index) {
    in 0..2 -> R.color.badgeGreen
    in 3..4 -> R.color.badgeYellow
    in 5..6 -> R.color.orange
    in 7..8 -> R.color.badgeRed
    else -> R.color.badgeRedDark
  }
}

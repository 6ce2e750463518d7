/*
 * Stretches the tabs so that together they fill the measured width: before the normal measure pass
 * runs, each tab gets a minimum width taken from an even split of the width spec.
 */
package pl.ixtevel.galretra.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.google.android.material.tabs.TabLayout

class ScalableTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Child 0 is taken to be the strip that holds the tab views, so its children are the tabs.
    val l = this.getChildAt(0) as ViewGroup
    val tabCount = l.childCount
    if (tabCount > 0) {
      // Split the width evenly; the first tabs take one extra pixel each for the remainder
      val sectionWidth = MeasureSpec.getSize(widthMeasureSpec) / tabCount
      // For example, 1003 px over 4 tabs gives 250 px each with 3 left over, so the tabs get 251,
      // 251, 251 and 250.
      var remainder = MeasureSpec.getSize(widthMeasureSpec) % tabCount
      for (child: View in l.children) {
        if (remainder > 0) {
          child.minimumWidth = sectionWidth + 1
          remainder--
        } else {
            child.minimumWidth = sectionWidth
        }
      }
    }
    // The minimum widths have to be set before the superclass measures, so this pass already uses
    // them.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }
}

/*
 * A vertical list layout manager whose smooth scrolls run through a StartSnapScroller aimed at the
 * requested position, in place of the default scroller; the state argument is not used.
 */
package pl.ixtevel.galretra.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.StartSnapScroller

class LinearLayoutManagerTopSnapped(context: Context) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = StartSnapScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}

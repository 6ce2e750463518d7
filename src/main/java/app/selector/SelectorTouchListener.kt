/*
 * Hides the soft keyboard whenever a touch starts on the list, then returns the default result, so
 * the list still handles the touch itself.
 */
package app.selector

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.util.KeyboardUtils

class SelectorTouchListener : RecyclerView.SimpleOnItemTouchListener() {

    override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN)
            KeyboardUtils.hideKeyboard(recyclerView)
        return super.onInterceptTouchEvent(recyclerView, motionEvent)
    }
}

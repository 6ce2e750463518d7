/*
 * A RecyclerView that hides the soft keyboard at the start of each touch gesture routed through
 * it, then intercepts exactly as a plain RecyclerView would, so scrolling and item clicks are
 * unchanged.
 */
package pl.ixtevel.galretra.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.util.KeyboardUtils

class HideKeyboardRecyclerView(context: Context, attributeSet: AttributeSet) : RecyclerView(context, attributeSet) {

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideKeyboard(this)
            }
        }

        return super.onInterceptTouchEvent(event)
    }
}

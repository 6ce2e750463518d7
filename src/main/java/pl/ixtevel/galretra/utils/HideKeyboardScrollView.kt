/*
 * A NestedScrollView that hides the soft keyboard whenever a new touch gesture begins over it;
 * only ACTION_DOWN triggers this, and interception is left to the parent class, so scrolling works
 * as usual.
 */
package pl.ixtevel.galretra.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import app.util.KeyboardUtils

class HideKeyboardScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NestedScrollView(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideKeyboard(this)
        }
        return super.onInterceptTouchEvent(ev)
    }
}

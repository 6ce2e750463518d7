/*
 * Horizontal scroll view that calls an optional no-argument listener on every scroll change, so a
 * listener must read the scroll position itself.
 */
package pl.ixtevel.galretra.views.scrollview

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.view.ViewTreeObserver.OnScrollChangedListener

class MyHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    var onScrollChangedListener: OnScrollChangedListener? = null

    /**
     * The superclass runs first, so the listener sees the new scroll position.
     */
    override fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int) {
        super.onScrollChanged(l, t, oldL, oldT)
        onScrollChangedListener?.onScrollChanged()
    }
}

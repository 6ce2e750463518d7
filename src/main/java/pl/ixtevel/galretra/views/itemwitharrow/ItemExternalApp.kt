/*
 * Makes a list row with an icon and a title, both read once from the ItemWithArrow XML attributes
 * when the view is built. The connection-status label can be shown or hidden at any time
 * afterwards.
 */
package pl.ixtevel.galretra.views.itemwitharrow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.util.setVisible
import kotlinx.android.synthetic.main.item_external_app.view.*
import pl.ixtevel.galretra.R

class ItemExternalApp @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Empty title and icon id 0 are the fallbacks used when the attributes are absent.
     */
    private var title: String = ""
    private var iconResId: Int = 0

    init {
        View.inflate(context, R.layout.item_external_app, this)
        // Must run before bindViews, which copies these fields into the inflated views.
        loadAttributes()
        bindViews()
    }

    private fun loadAttributes() {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemWithArrow)
        title = typedArray.getString(1) ?: ""
        iconResId = typedArray.getResourceId(0, 0)
        // Recycling returns the TypedArray to the pool, so it must not be read after this line.
        typedArray.recycle()
    }

    private fun bindViews() {
        externalAppIcon.setImageResource(iconResId)
        itemTitle.text = title
    }

    /**
     * Only the status text changes after construction. The icon and title stay fixed.
     */
    fun setConnectionStatusVisible(shouldBeVisible: Boolean) = connectionStatusTV.setVisible(shouldBeVisible)
}

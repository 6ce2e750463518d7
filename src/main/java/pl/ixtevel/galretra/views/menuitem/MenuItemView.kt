/*
 * Makes a menu row whose icon and title come only from the MenuItemView XML attributes, read and
 * bound once during construction.
 */
package pl.ixtevel.galretra.views.menuitem

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.partial_menu_item.view.*
import pl.ixtevel.galretra.R

class MenuItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var title: String = ""
    private var icon: Drawable? = null

    init {
        inflate(context, R.layout.partial_menu_item, this)
        // The styled attributes are read after inflation, but they are only stored in fields here.
        // Views are touched only in bindViews.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.MenuItemView
        )
        // A missing title attribute yields an empty string instead of null.
        title = typedArray.getString(1) ?: ""
        icon = ContextCompat.getDrawable(context, typedArray.getResourceId(0, 0))
        typedArray.recycle()
        // Runs last, so the fields are already filled when they are copied into itemIcon and
        // itemTitle.
        bindViews()
    }

    private fun bindViews() {
        itemIcon.setImageDrawable(icon)
        itemTitle.text = title
    }
}

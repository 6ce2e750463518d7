/*
 * A button that flips its selected state on every click and takes its background drawable from an
 * XML attribute, with a default drawable when the attribute is absent.
 */
package pl.ixtevel.galretra.views.selectablebutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import pl.ixtevel.galretra.R
import app.util.dpToPx
class SelectableButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var backgroundRes = R.drawable.charts_selectable_button

    init {
        // Only styleable index 0 is read here, and it holds the background drawable resource.
        context.obtainStyledAttributes(attrs, R.styleable.SelectableButton).apply {
            backgroundRes =
                getResourceId(0, backgroundRes)
            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // This runs on every attach, so it replaces any background set in code before then.
        // Padding is set after the background because a new background can reset the padding.
        background = ContextCompat.getDrawable(context, backgroundRes)
        setPadding(16.dpToPx(context), 8.dpToPx(context), 16.dpToPx(context), 8.dpToPx(context))
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Toggling runs before the caller's listener, so the listener already sees the new state.
        // A null listener still installs toggling. A button that never has a listener set never
        // toggles.
        super.setOnClickListener { view ->
            view.toggle()
            l?.onClick(view)
        }
    }

    private fun View.toggle() {
        isSelected = !isSelected
    }
}

/*
 * A settings section header that inflates its own layout and styles a title, an underline and a
 * right arrow from XML attributes. The constructor reads every attribute into the fields, and
 * bindViews then pushes those fields onto the inflated children. Taps on the whole view are
 * forwarded to a ClickListener that is set in code.
 */
package pl.ixtevel.galretra.views.settingssectionheader

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.partial_settings_section_header.view.*
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.EnumCompanion
import app.util.setTintColor
import app.util.setVisible
class SettingsSectionHeaderView : ConstraintLayout {

    /**
     * The listener is read at tap time, so it can be set or replaced after construction. While it
     * is null, taps do nothing.
     */
    private var clickListener: ClickListener? = null
    private var underlineVisible = true

    private var title = ""
    private var arrowVisibility = Visibility.VISIBLE

    private var titleColor = 0
    private var underlineColor = 0
    private var arrowColor = 0

    /**
     * Maps the arrow attribute's integer to a state. 1 shows the arrow. 2 hides the arrow and also
     * clears the container background.
     */
    private enum class Visibility(val value: Int) {
        VISIBLE(1), GONE(2);

        companion object : EnumCompanion<Int, Visibility>(Visibility.values().associateBy(Visibility::value))
    }

    interface ClickListener {
        fun onClick()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : super(context, attrs, defStyleAttrs) {
        // Inflation must happen before bindViews, which reaches the inflated children through
        // synthetic properties.
        inflate(context, R.layout.partial_settings_section_header, this)

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SettingsSectionHeaderView)

        title = styledAttributes.getString(2) ?: ""
        // A missing attribute falls back to 1, which is VISIBLE. Any value for which fromInt
        // returns null makes the !! throw during inflation.
        arrowVisibility = Visibility.fromInt(styledAttributes.getInt(1, 1))!!

        titleColor = styledAttributes.getColor(4, ContextCompat.getColor(context, R.color.black))
        underlineColor = styledAttributes.getColor(5, ContextCompat.getColor(context, R.color.divider))
        arrowColor = styledAttributes.getColor(0, ContextCompat.getColor(context, R.color.greyMediumD7))

        underlineVisible = styledAttributes.getBoolean(3, true)

        styledAttributes.recycle()

        bindViews()
    }

    private fun bindViews() {
        titleTextView.text = title
        titleTextView.setTextColor(titleColor)

        underline.setBackgroundColor(underlineColor)

        arrowRightIMV.setTintColor(arrowColor)
        arrowRightIMV.setVisible(arrowVisibility == Visibility.VISIBLE)

        underline.setVisible(underlineVisible)

        setupClickListener()
    }

    private fun setupClickListener() {
        if (arrowVisibility == Visibility.GONE) {
            // Resource id 0 removes the container's background.
            container.setBackgroundResource(0)
        }
        // This lambda resolves to View's own click listener, which forwards to clickListener. A
        // later call to that View overload replaces this forwarding, and the ClickListener then
        // stops firing.
        setOnClickListener {
            clickListener?.onClick()
        }
    }

    /**
     * This only stores the listener and leaves View's click handling untouched.
     */
    fun setOnClickListener(onClickListener: ClickListener) {
        clickListener = onClickListener
    }
}

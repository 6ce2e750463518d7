package pl.ixtevel.galretra.views.numberpicker

import android.content.Context
import android.util.AttributeSet
import app.util.ValueFormatter
import androidx.core.content.res.ResourcesCompat
import pl.ixtevel.galretra.R

/**
 * Subclass of a picker with the same simple name (com.shawnlin.numberpicker); the fully qualified
 * supertype is needed so the name does not resolve to this class itself.
 */
class NumberPicker constructor(
    context: Context,
    attrs: AttributeSet
) : com.shawnlin.numberpicker.NumberPicker(context, attrs) {

    private fun setStyle(numberPicker: pl.ixtevel.galretra.views.numberpicker.NumberPicker) {
        numberPicker.apply {
            setWheelItemCount(5)
            setDividerDistance(ValueFormatter.dpToPx(34, context))
            setDividerThickness(ValueFormatter.dpToPx(1, context))
            setSelectedTypeface(ResourcesCompat.getFont(context, R.font.nunito_400_regular))
            setSelectedTextColorResource(R.color.black)
            setTextColorResource(R.color.greyCursor)
            setDividerColorResource(R.color.colorAccent)
        }
    }

    /**
     * Style is applied on every attach, after the base class has run its own attach logic.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setStyle(this)
    }
}

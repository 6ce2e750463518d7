/*
 * A text view that keeps its selected state in its own flag and shows that state through font
 * weight and underline. Callers switch it only through select and deselect.
 */
package pl.ixtevel.galretra.views.selectabletextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import pl.ixtevel.galretra.R
import app.util.removeUnderline
import app.util.underline
class SelectableTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {

    /**
     * This flag backs isSelected. The inherited View.setSelected does not change it.
     */
    private var selected = false

    init {
        // The textSize setter takes scaled pixels, so this is 17sp.
        textSize = 17f
        setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    fun deselect() {
        selected = false

        typeface = ResourcesCompat.getFont(context, R.font.nunito_300_light)
        removeUnderline()
    }

    fun select() {
        selected = true

        typeface = ResourcesCompat.getFont(context, R.font.nunito_800_extrabold)
        underline()
    }

    /**
     * Until select or deselect is first called, this returns false while the font is still
     * whatever the XML or theme gave it.
     */
    override fun isSelected(): Boolean = selected
}

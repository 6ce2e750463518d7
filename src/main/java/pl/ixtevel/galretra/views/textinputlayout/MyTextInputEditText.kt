/*
 * An edit text that reports a fixed drawable as its background and can cap its text length.
 */
package pl.ixtevel.galretra.views.textinputlayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import pl.ixtevel.galretra.R

class MyTextInputEditText(context: Context, attributeSet: AttributeSet) :
    TextInputEditText(context, attributeSet) {

    /**
     * Loads a new drawable from resources on each call. The !! throws if the resource cannot be
     * loaded.
     */
    override fun getBackground(): Drawable = ContextCompat.getDrawable(
        context, R.drawable.shape_rectangle_text_field_background2
    )!!

    fun setMaxTextLength(maxLength: Int) {
        // Replaces every existing input filter with a single length cap.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }
}

package app.util

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that reports only the new text, as a String; the other callbacks do nothing.
 */
abstract class SimpleTextWatcher : TextWatcher {
    abstract fun onTextChanged(text: String)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * A null text arrives as an empty string, so subclasses never get null.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = onTextChanged(s?.toString().orEmpty())

    override fun afterTextChanged(s: Editable?) {}
}

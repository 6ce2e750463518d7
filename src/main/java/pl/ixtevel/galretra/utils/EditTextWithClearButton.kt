/*
 * A compound input field, inflated from a layout that holds an EditText and a clear button, and
 * configured from XML attributes. The init block reads the hint, input type, IME action and
 * editability, wires the clear button, then sets up the EditText. While the field is editable, a
 * ClearButtonTextWatcher drives the button and the callback set through
 * setupOnTextChangedListener. Reading text returns the trimmed content, while the callback
 * receives it untrimmed.
 */
package pl.ixtevel.galretra.utils

import android.content.Context
import android.text.InputType
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import pl.ixtevel.galretra.R
import app.di.ResourceIds
import app.util.StringCallback

class EditTextWithClearButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs) {

    private var hint: String? = null
    private var inputType: String? = null
    private var imeOptions: String? = null
    /**
     * Null until setupOnTextChangedListener is called; earlier changes still toggle the clear
     * button but are reported to no one.
     */
    private var callback: StringCallback? = null

    var isErrorDisplayed = false

    private var editable = true

    /**
     * Created before the init block runs, since Kotlin runs initializers and init blocks in
     * declaration order; moving it below init would hand configureEditText a watcher that is not
     * yet set.
     */
    private val textWatcher: TextWatcher = ClearButtonTextWatcher(this)

    init {
        init(context, attrs)
    }

    var text: String?
        get() = findViewById<EditText>(ResourceIds.editText).text.toString().trim()
        set(value) {
            // Assigning null is ignored rather than clearing the field; assign an empty string to
            // clear it.
            if (value != null) {
                findViewById<EditText>(ResourceIds.editText).setText(value, TextView.BufferType.EDITABLE)
            }
        }

    fun setupOnTextChangedListener(callback: StringCallback) {
        this.callback = callback
    }

    private fun init(context: Context, attrs: AttributeSet) {
        inflate(context, R.layout.partial_edit_text_with_clear_text_button, this)

        // Inflating first is required because setupClearButton and configureEditText look up child
        // views by id; every attribute value is copied into a field before the array is recycled.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithClearButton)

        hint = typedArray.getString(R.styleable.EditTextWithClearButton_fieldHint)
        inputType = typedArray.getString(R.styleable.EditTextWithClearButton_fieldInputType)
        imeOptions = typedArray.getString(R.styleable.EditTextWithClearButton_fieldImeOptions)
        // The field is editable when the attribute is absent.
        editable = typedArray.getBoolean(R.styleable.EditTextWithClearButton_fieldEditable, true)

        setupClearButton()

        configureEditText(context)

        typedArray.recycle()
    }

    private fun configureEditText(context: Context) {
        val editText = findViewById<EditText>(ResourceIds.editText)
        // Turns off the EditText's own state saving, so after recreation its text comes only from
        // what the owner sets through text.
        editText.setSaveEnabled(false)
        editText.setHint(hint)
        // An unknown or missing inputType attribute matches no branch and leaves the layout's own
        // input type in place.
        when (inputType) {
            "noSuggestion" -> editText.inputType = 524464
            "emailAddress" -> editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "textCapWords" -> editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            "noSuggestionTextCapWords" -> editText.inputType = 528560
            "phone" -> editText.inputType = InputType.TYPE_TEXT_VARIATION_NORMAL or InputType.TYPE_CLASS_PHONE
            "password" -> {
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            "textCapSentences" -> editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
        // Only actionDone is recognised; any other value keeps the IME options from the layout.
        if (imeOptions == "actionDone") {
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
        }
        // A non-editable field never gets the watcher, so its clear button visibility is never
        // updated and the callback never fires; it is also greyed out and cannot take focus.
        if (!editable) {
            editText.removeTextChangedListener(textWatcher)
            editText.isClickable = false
            editText.isFocusable = false
            editText.setTextColor(ContextCompat.getColor(context, R.color.greyHint))
        } else {
            editText.addTextChangedListener(textWatcher)
        }
    }

    private fun setupClearButton() {
        val clearButton = findViewById<ImageView>(ResourceIds.clearButton)
        clearButton.setOnClickListener { view -> clearText(view) }
    }

    private fun clearText(view: View) {
        // Setting empty text fires the watcher on an editable field, which hides the button and
        // sends an empty string to the callback.
        findViewById<EditText>(ResourceIds.editText).setText("")
    }

    /**
     * Shows the clear button only while there is text, and passes every change to the callback.
     */
    private class ClearButtonTextWatcher(private val view: EditTextWithClearButton) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            view.findViewById<ImageView>(ResourceIds.clearButton).visibility =
                if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            view.callback?.onString(s.toString())
        }
    }
}

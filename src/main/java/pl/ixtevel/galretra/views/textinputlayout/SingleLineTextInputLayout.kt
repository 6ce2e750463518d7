/*
 * A single-line text field built from an inflated layout holding a Material TextInputLayout, an
 * edit text and a clear icon. The constructor only reads the hint, an input-type keyword and a
 * clearable flag from XML. onAttachedToWindow later applies them and installs the listeners, so
 * none of them take effect before the view is attached. An error set through setError is cleared
 * when the field is clicked, when it gains or loses focus, and, if clearable, on every text
 * change. The IME next action moves focus to the next EditText found below. The children's state
 * is saved inside this view's own bundle.
 */
package pl.ixtevel.galretra.views.textinputlayout

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import pl.ixtevel.galretra.R
import app.di.ResourceIds
import app.util.SimpleTextWatcher
import app.util.ValueFormatter
import app.util.restoreHierarchyState
import app.util.saveHierarchyState
class SingleLineTextInputLayout : FrameLayout {

    private var hint: String = ""
    //noSuggestion, emailAddress, textCapWords, noSuggestionTextCapWords, phone, password, textCapSentences
    private var inputType: String = ""
    private var clearable: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates the layout into this frame; every findViewById below depends on the text input
        // layout, edit text and clear icon ids existing in it.
        inflate(context, R.layout.single_line_text_input_layout, this)

        // Values are read by position in the styleable array (1 hint, 2 input-type keyword, 0
        // clearable) rather than by named index constants, so these positions must match the
        // array. Missing values fall back to an empty string and false, and the typed array is
        // recycled once read.
        context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextInputLayout).apply {
            this@SingleLineTextInputLayout.hint = getString(1) ?: ""
            this@SingleLineTextInputLayout.inputType = getString(2) ?: ""
            this@SingleLineTextInputLayout.clearable = getBoolean(0, false)
        }.recycle()
    }

    /**
     * Does nothing unless clearable. Any text change clears the error and shows the icon for
     * non-empty text; empty text hides it, but the icon keeps its space. Tapping the icon empties
     * the field, which in turn hides it. The edit text's right padding is widened to 50dp so typed
     * text does not run under the icon.
     */
    private fun setupClearButton() {
        if (clearable) {
            findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(text: String) {
                    findViewById<TextInputLayout>(ResourceIds.textInputLayout).error = null

                    if (text.isEmpty()) {
                        findViewById<ImageView>(ResourceIds.clearIcon).visibility = View.INVISIBLE
                    } else {
                        findViewById<ImageView>(ResourceIds.clearIcon).visibility = View.VISIBLE
                    }
                }
            })

            findViewById<ImageView>(ResourceIds.clearIcon).setOnClickListener(::clearText)

            findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).apply {
                setPadding(paddingLeft, paddingTop, ValueFormatter.dpToPx(50, this@SingleLineTextInputLayout.context), paddingBottom)
            }
        }
    }

    private fun clearText(view: View) {
        findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).setText("")
    }

    /**
     * Maps the input-type keyword to edit-text input flags; an empty or unknown keyword leaves the
     * flags from the layout unchanged. The password case also sets the transformation method so
     * characters are masked.
     */
    private fun applyInputAttributes() {
        findViewById<TextInputLayout>(ResourceIds.textInputLayout).hint = hint
        when (inputType) {
            "emailAddress" -> findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "textCapWords" -> findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            "noSuggestion" -> findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_FILTER
            "phone" -> findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).inputType = InputType.TYPE_CLASS_PHONE
            "noSuggestionTextCapWords" -> findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_VARIATION_FILTER
            "password" -> {
                findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            "textCapSentences" -> findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
    }

    /**
     * Runs on each attach, after the attributes are applied.
     */
    private fun setupListeners() {
        findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).setOnClickListener(::clearErrorOnClick)
        findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).setOnFocusChangeListener(::clearErrorOnFocus)
        setupClearButton()
        setupEditorAction()
    }

    private fun clearErrorOnClick(view: View) {
        findViewById<TextInputLayout>(ResourceIds.textInputLayout).error = null
    }

    private fun clearErrorOnFocus(view: View, hasFocus: Boolean) {
        findViewById<TextInputLayout>(ResourceIds.textInputLayout).error = null
    }

    private fun setupEditorAction() {
        findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).setOnEditorActionListener(::handleEditorAction)
    }

    /**
     * On the IME next action, searches downward starting from this view's parent and keeps
     * searching from each view found until an EditText turns up. It then shows that EditText's
     * cursor and returns whether it took focus, which consumes the action. Any other action, or
     * finding no EditText, returns false so default handling runs.
     */
    private fun handleEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            val root = (parent as ViewGroup).focusSearch(FOCUS_DOWN)
            root?.let { nextRoot ->
                var next: View? = nextRoot
                do {
                    if (next is EditText) {
                        (next as EditText).isCursorVisible = true
                        return (next as EditText).requestFocus()
                    }
                    next = next?.focusSearch(FOCUS_DOWN)
                } while (next != null)
            }
        }
        return false
    }

    /**
     * Together with the save override, the framework stores only this view's own state in the
     * shared container. The children travel inside this view's bundle, so two instances with the
     * same child ids do not overwrite each other's entries.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * Returns an empty string when the edit text has no text, whereas textNullable returns null in
     * that case.
     */
    fun getText(): String =
        findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).text?.toString().orEmpty()

    fun setText(text: String?) =
        findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).setText(text)

    val textNullable: String?
        get() = findViewById<MyTextInputEditText>(ResourceIds.myTextInputEditText).text?.toString()


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyInputAttributes()
        setupListeners()
    }



    /**
     * A Bundle is taken as written by onSaveInstanceState: children are restored from the sparse
     * array when present, and the wrapped superclass state is unwrapped. Any other state goes to
     * the superclass unchanged.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        var state = parcelable
        if (state is Bundle) {
            val savedInstanceState = state
            val sparseParcelableArray = savedInstanceState.getSparseParcelableArray<Parcelable>(SPARSE_STATE_KEY)
            if (sparseParcelableArray != null) {
                restoreHierarchyState(this, sparseParcelableArray)
            }
            state = savedInstanceState.getParcelable(SUPER_STATE_KEY)
        }
        super.onRestoreInstanceState(state)
    }

    /**
     * Wraps the superclass state and the children's saved hierarchy in one bundle under the
     * companion keys, the shape onRestoreInstanceState expects.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())
        bundle.putSparseParcelableArray(SPARSE_STATE_KEY, saveHierarchyState(this))
        return bundle
    }

    /**
     * A null message clears the error.
     */
    fun setError(message: String?) {
       findViewById<TextInputLayout>(ResourceIds.textInputLayout).error = message
    }

    companion object {
        private const val SUPER_STATE_KEY = "SUPER_STATE_KEY"
        private const val SPARSE_STATE_KEY = "SPARSE_STATE_KEY"
    }

}

/*
 * Provides the multiline counterpart of CustomWorkoutInput, with the same validator, stored value,
 * key and callback flow, but without units, race mode or decimal trimming. While the field has
 * focus, a touch listener stops the nearest NestedScrollView from taking drags. This lets the text
 * scroll inside the field instead of moving the page.
 */
package pl.ixtevel.galretra.screens.workoutinput.addcompletioninput

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import galretra.workoutinput.completion.InputCallback
import galretra.workoutinput.completion.ValidatedInput
import galretra.workoutinput.completion.QuavaBexValidator
import app.calendar2.UserSessionStore
import app.di.ResourceIds
import app.util.SimpleTextWatcher
import app.util.DecimalInputHelper
import com.google.android.material.textfield.TextInputLayout
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.views.textinputlayout.MyTextInputEditText

class CustomWorkoutInputMultiline @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ValidatedInput {

    private lateinit var callback: InputCallback

    /**
     * Built on first access, so the child field is looked up when the validator is first needed
     * rather than during construction.
     */
    private val inputValidator by lazy {
        QuavaBexValidator(findViewById(ResourceIds.quavaBexInput), this, context)
    }

    private var storedValue: String? = null

    /**
     * Set only by setKey; getKey before it throws.
     */
    private lateinit var currentKey: QuavaBexField
    private val sharedPrefs
        get() = (context.applicationContext as App).userStore


    /**
     * Restores storedValue before adding the watcher, which here only clears the error message on
     * each edit.
     */
    private fun setupInput() {
        storedValue?.let {
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).setText(it)
        }

        findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(text: String) {
                findViewById<TextInputLayout>(ResourceIds.quavaBexInputLayout).error = null
            }
        })
        // While the field is focused, the nearest NestedScrollView is asked not to intercept, so
        // drags move the text inside the field; an ACTION_SCROLL event gives interception back.
        // Returning false leaves the touch to the field itself for the cursor and selection. When
        // the field is unfocused, the page scrolls as usual.
        findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).setOnTouchListener { v, event ->
            if (findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).hasFocus()) {
                val nestedScrollView = this.getParentScrollView()
                nestedScrollView?.requestDisallowInterceptTouchEvent(true)
                if (event.actionMasked == MotionEvent.ACTION_SCROLL) {
                    val nestedScrollView = this.getParentScrollView()
                    nestedScrollView?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    /**
     * Walks up the parent chain and returns the first NestedScrollView; it returns null once a
     * parent is not a View.
     */
    private fun getParentScrollView(): NestedScrollView? {
        var currentParent: View? = this.parent as? View
        while (currentParent != null) {
            if (currentParent is NestedScrollView) {
                return currentParent
            }
            currentParent = currentParent.parent as? View
        }
        return null
    }

    /**
     * The hit rect is in the parent's coordinates, as the parent's requestRectangleOnScreen
     * expects.
     */
    override fun showError(message: String?) {
        findViewById<TextInputLayout>(ResourceIds.quavaBexInputLayout).error = message
        val rect = Rect()
        getHitRect(rect)
        (parent as ViewGroup).requestRectangleOnScreen(rect)
    }

    override fun isValid() = inputValidator.validate()

    override fun getValue(sharedPrefs: UserSessionStore) = inputValidator.getValue(sharedPrefs)

    override fun getKey() = currentKey

    override fun getRawValue() = inputValidator.getTrimmedText()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // All instances share the field id, so saving by id is switched off and the text comes
        // only from storedValue.
        findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).isSaveEnabled = false
        setupInput()
    }

    fun setCallback(callback: InputCallback) {
        this.callback = callback
        inputValidator.callback = callback
    }

    /**
     * Disabling dims the field and clears both its text and the stored value; enabling does not
     * bring the text back.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).alpha = 0.5f
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).setText("")
            setValue("")
        } else {
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).alpha = 1f
        }
    }

    fun setInputHint(hint: String) {
        findViewById<TextInputLayout>(ResourceIds.quavaBexInputLayout).hint = hint
    }

    /**
     * Unlike the single-line version, this does not set inputType directly; the validator gets the
     * option and DecimalInputHelper is applied to the field.
     */
    fun setInputMethodType(inputType: CustomWorkoutInput.InputType) {
        inputValidator.setOption(inputType)
        DecimalInputHelper.applyInputType(inputType, findViewById(ResourceIds.quavaBexInput))
    }

    /**
     * Unlike setValue, this also writes the text into the field immediately.
     */
    fun setInputValue(value: String?) {
        storedValue = value
        inputValidator.setNote(value)
        findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput)?.setText(value)
    }

    fun setKey(key: QuavaBexField) {
        currentKey = key
        inputValidator.key = key
    }

    override fun setValue(value: String?) {
        storedValue = value
        inputValidator.setNote(value)
    }
}

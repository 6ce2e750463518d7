/*
 * Wraps one text field and its TextInputLayout, both found by id, as a ValidatedInput, and hands
 * validation and value reading to a lazily built QuavaBexValidator. The setters pass changes to
 * both the views and the validator so the two stay in step. On attach, the stored value goes back
 * into the field and a watcher clears errors and caps the decimals for distance keys. setKey must
 * run before anything reads currentKey.
 */
package pl.ixtevel.galretra.screens.workoutinput.addcompletioninput

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import galretra.workoutinput.completion.InputCallback
import galretra.workoutinput.completion.ValidatedInput
import galretra.workoutinput.completion.QuavaBexValidator
import app.calendar2.UserSessionStore
import app.di.ResourceIds
import app.util.KeyboardUtils
import app.util.SimpleTextWatcher
import app.util.runWhenLaidOut
import app.util.DecimalInputHelper
import com.google.android.material.textfield.TextInputLayout
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.views.textinputlayout.MyTextInputEditText
import android.text.InputType as AndroidInputType

class CustomWorkoutInput @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ValidatedInput {

    /**
     * Each value is an Android input-type mask; adding a class to a flag gives the same result as
     * OR-ing them, because the constants use separate bits.
     */
    enum class InputType(val value: Int) {
        TEXT_CAP_SENTENCES(AndroidInputType.TYPE_CLASS_TEXT + AndroidInputType.TYPE_TEXT_FLAG_CAP_SENTENCES),
        TEXT_NUMBERS_DECIMAL(AndroidInputType.TYPE_CLASS_NUMBER + AndroidInputType.TYPE_NUMBER_FLAG_DECIMAL),
        TEXT_NUMBERS_INTEGER(AndroidInputType.TYPE_CLASS_NUMBER),
        TEXT_TIME(AndroidInputType.TYPE_CLASS_DATETIME),
        TEXT_URI(AndroidInputType.TYPE_CLASS_TEXT + AndroidInputType.TYPE_TEXT_VARIATION_URI),
    }

    enum class InputLayoutType {
        SINGLE_LINE,
        MULTILINE,
        BLOCK_EDIT_TEXT
    }

    /**
     * Set through setCallback; a tap or focus on a BLOCK_EDIT_TEXT field reads it, so reading it
     * before it is set throws.
     */
    private lateinit var callback: InputCallback

    private val inputValidator by lazy {
        QuavaBexValidator(
            findViewById(ResourceIds.quavaBexInput),
            this,
            context
        )
    }

    private var storedValue: String? = null

    /**
     * Set only by setKey; trimFraction, setRace, getKey and the BLOCK_EDIT_TEXT handlers read it,
     * so calling any of them before setKey throws.
     */
    private lateinit var currentKey: QuavaBexField
    private val sharedPrefs
        get() = (context.applicationContext as App).userStore

    private var race = false


    /**
     * The stored text is written before this call adds its watcher, so that watcher neither trims
     * the restored text nor clears an error because of it.
     */
    private fun setupInput() {
        storedValue?.let {
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).setText(it)
        }

        findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: String) {
                findViewById<TextInputLayout>(ResourceIds.quavaBexInputLayout).error = null
                trimFraction(text)
            }
        })
    }

    // Distance fields keep at most two digits after the decimal separator
    private fun trimFraction(s: String) {
        // For DISTANCE and DISTANCE_PLAN, "12.345" splits into ["12", "345"]; three fraction
        // digits exceed two, so the last character is dropped, giving "12.34". A comma works the
        // same way, so "3,141" becomes "3,14".
        if ((currentKey == QuavaBexField.DISTANCE || currentKey == QuavaBexField.DISTANCE_PLAN)
            && (s.contains(".") || s.contains(","))
        ) {
            val parts = s.split(".", ",")
            if (parts[1].length > 2) {
                // Only the final character is cut, which matches typing at the end; setText moves
                // the cursor, so it is put back at the end of the new text.
                val string = s.removeRange(s.length - 1, s.length)
                findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).setText(string)
                findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput)
                    .setSelection(findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).text!!.length)
            }
        }
    }

    /**
     * getHitRect gives this view's bounds in the parent's coordinates, which the parent's
     * requestRectangleOnScreen expects, so scrolling ancestors bring the field with the error into
     * view.
     */
    override fun showError(message: String?) {
        findViewById<TextInputLayout>(ResourceIds.quavaBexInputLayout).error = message
        val rect = Rect()
        getHitRect(rect)
        (parent as ViewGroup).requestRectangleOnScreen(rect)
    }

    override fun isValid() = inputValidator.validate()

    override fun getValue(sharedPrefs: UserSessionStore) = inputValidator.getValue(sharedPrefs)

    /**
     * For the NAME key the hint switches between a required name in race mode and an optional note
     * name otherwise; for ACTIVITY, race mode disables the view, which through setEnabled also
     * clears its text and value.
     */
    fun setRace(race: Boolean) {
        this.race = race
        inputValidator.isRace = race
        if (currentKey == QuavaBexField.NAME)
            if (race) findViewById<TextInputLayout>(ResourceIds.quavaBexInputLayout).hint =
                context.getString(R.string.name)
            else findViewById<TextInputLayout>(ResourceIds.quavaBexInputLayout).hint =
                context.getString(R.string.note_name_optional)

        if (currentKey == QuavaBexField.ACTIVITY) isEnabled = !race
    }

    override fun getKey() = currentKey

    override fun getRawValue() = inputValidator.getTrimmedText()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every instance finds its field by the same id, so framework state restore by id could
        // put one instance's text into another; with saving off, the text comes from storedValue.
        findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).isSaveEnabled = false
        setupInput()
    }

    fun setCallback(callback: InputCallback) {
        this.callback = callback
        inputValidator.callback = callback
    }

    /**
     * Disabling dims the field and unit label and empties both the field and the stored value;
     * enabling restores opacity but not the cleared text.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).alpha = 0.5f
            findViewById<TextView>(ResourceIds.quavaBexUnitTV).alpha = 0.5f
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).setText("")
            setValue("")
        } else {
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).alpha = 1f
            findViewById<TextView>(ResourceIds.quavaBexUnitTV).alpha = 1f
        }
    }

    fun setInputHeader(headerText: String) {
    }

    fun setInputHint(hint: String) {
        findViewById<TextInputLayout>(ResourceIds.quavaBexInputLayout).hint = hint
    }

    fun setInputLayoutType(inputLayoutType: InputLayoutType) {
        when (inputLayoutType) {
            InputLayoutType.SINGLE_LINE -> {

            }

            InputLayoutType.MULTILINE -> {

            }

            InputLayoutType.BLOCK_EDIT_TEXT -> {
                // TYPE_NULL keeps the soft keyboard closed. Both click and focus forward to
                // onInputClicked, because the first tap on an unfocused field gives it focus
                // rather than a click. A later setInputMethodType call replaces this input type.
                findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).inputType = AndroidInputType.TYPE_NULL
                findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).setOnClickListener { v ->
                    KeyboardUtils.hideKeyboard(this)
                    if (!race) callback.onInputClicked(this, v as AppCompatEditText, currentKey)
                }
                findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).setOnFocusChangeListener { v, hasFocus ->
                    KeyboardUtils.hideKeyboard(this)
                    if (hasFocus && !race) {
                        callback.onInputClicked(this, v as AppCompatEditText, currentKey)
                    }
                }
            }
        }
    }

    fun setInputMethodType(inputType: InputType) {
        inputValidator.setOption(inputType)
        findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).inputType = inputType.value
        DecimalInputHelper.applyInputType(inputType, findViewById(ResourceIds.quavaBexInput))
    }

    /**
     * A null unit changes nothing. Otherwise, after layout, the unit label's top margin becomes
     * the field's vertical offset inside this view: with this view at screen y 400 and the field
     * at 448, the margin is 48. Screen positions are only known after layout, hence
     * runWhenLaidOut.
     */
    fun setInputUnit(unit: String?) {
        unit?.let {
            findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).background = ContextCompat.getDrawable(
                context, R.drawable.shape_rectangle_text_field_background3
            )!!
            findViewById<TextView>(ResourceIds.quavaBexUnitTV).visibility = VISIBLE
            findViewById<TextView>(ResourceIds.quavaBexUnitTV).text = it
            runWhenLaidOut {
                val array = intArrayOf(0, 0)
                val array2 = intArrayOf(0, 0)
                getLocationOnScreen(array)
                findViewById<MyTextInputEditText>(ResourceIds.quavaBexInput).getLocationOnScreen(array2)
                findViewById<TextView>(ResourceIds.quavaBexUnitTV).layoutParams =
                    (findViewById<TextView>(ResourceIds.quavaBexUnitTV).layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = array2[1] - array[1]
                    }
            }
        }
    }

    /**
     * Unlike setValue, this also writes the text into the field now, not only on the next attach.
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

/*
 * Inflates a layout holding a TextInputLayout and edit text, reads the hint, input type, line mode
 * and clear-button flag from styled attributes, and configures the children once during
 * construction. Text is read and written straight through the edit text. Errors set by showError
 * stay until the next text change and scroll the view into sight. In block mode the edit text
 * accepts no typing and forwards taps and focus to the listener stored by setOnClickListener.
 * Child state is saved inside this view's own bundle instead of the shared container.
 */
package pl.ixtevel.galretra.views.completioninput

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInput
import pl.ixtevel.galretra.views.textinputlayout.MyTextInputEditText
import app.di.ResourceIds
import app.util.DecimalInputHelper
import app.util.SimpleTextWatcher
import app.util.runWhenLaidOut
import app.util.restoreHierarchyState
import app.util.saveHierarchyState

/**
 * A text input with a hint, an optional unit label and an optional clear button.
 * In block mode the field is not editable and clicks on it go to the click listener.
 */
class CompletionInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), FormInput {

    private val inputType: CustomWorkoutInput.InputType
    /**
     * Only BLOCK_EDIT_TEXT changes behaviour, in setupLineMode; every other value leaves the edit
     * text as configured.
     */
    private val lineMode: CustomWorkoutInput.InputLayoutType
    private val clearable: Boolean
    private val hint: String

    /**
     * Set only through the overridden setOnClickListener and called only from the edit text in
     * block mode; while null, taps and focus do nothing extra.
     */
    private var clickListener: OnClickListener? = null

    /**
     * Whitespace-only text reads back as null, so "  " gives null while " 5 " is returned
     * untrimmed.
     */
    var text: String?
        get() = findViewById<MyTextInputEditText>(ResourceIds.inputET).text?.toString()?.takeIf { it.isNotBlank() }
        set(value) = findViewById<MyTextInputEditText>(ResourceIds.inputET).setText(value)

    val editText: AppCompatEditText
        get() = findViewById<MyTextInputEditText>(ResourceIds.inputET)

    init {
        View.inflate(context, R.layout.partial_completion_input, this)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CompletionInputView)

        attributes.getString(4)
        // hint
        hint = attributes.getString(1) ?: ""

        // The stored integer is used as an ordinal index, so it must lie within the enum's range
        // or values() indexing throws; a missing attribute falls back to TEXT_CAP_SENTENCES.
        inputType =
            CustomWorkoutInput.InputType.values()[attributes.getInt(2, CustomWorkoutInput.InputType.TEXT_CAP_SENTENCES.ordinal)]
        lineMode =
            CustomWorkoutInput.InputLayoutType.values()[attributes.getInt(3, CustomWorkoutInput.InputLayoutType.SINGLE_LINE.ordinal)]
        clearable = attributes.getBoolean(0, false)

        // Every attribute is read before this point because the TypedArray must not be used after
        // recycle.
        attributes.recycle()

        setupViews()
    }

    private fun setupViews() {
        findViewById<TextInputLayout>(ResourceIds.inputLayout).hint = hint
        findViewById<MyTextInputEditText>(ResourceIds.inputET).apply {
            this.inputType = this@CompletionInputView.inputType.value
        }

        // Runs after the input type is assigned so that block mode's TYPE_NULL replaces it.
        setupLineMode()

        DecimalInputHelper.applyInputType(inputType, findViewById<MyTextInputEditText>(ResourceIds.inputET))

        findViewById<MyTextInputEditText>(ResourceIds.inputET).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(text: String) {
                // Any edit clears an error set by showError, so an error stays only until the user
                // changes the text.
                findViewById<TextInputLayout>(ResourceIds.inputLayout).error = null
            }

        })

        setupClearButton()
    }

    private fun setupClearButton() {
        // Without the flag, the layout's end icon mode is left as the layout defines it.
        if (!clearable) return
        val inputEditLayout = findViewById<TextInputLayout>(ResourceIds.inputLayout)
        inputEditLayout.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
        inputEditLayout.endIconDrawable = ContextCompat.getDrawable(context, R.drawable.clear_text_input_layout_drawable)
    }

    /**
     * In block mode both listeners are needed: the edit text stays focusable in touch mode, so the
     * first tap only gives it focus and fires the focus listener, while later taps on the focused
     * field fire the click listener.
     */
    private fun setupLineMode() = when (lineMode) {
        CustomWorkoutInput.InputLayoutType.BLOCK_EDIT_TEXT -> findViewById<MyTextInputEditText>(ResourceIds.inputET).apply {
            inputType = InputType.TYPE_NULL

            setOnClickListener {
                clickListener?.onClick(it)
            }
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) clickListener?.onClick(v)
            }
        }
        else -> Unit
    }

    /**
     * A null message clears the error. The hit rect is in the parent's coordinates, which is why
     * the request goes to the parent, and the cast assumes that parent is a ViewGroup.
     */
    override fun showError(message: String?) {
        findViewById<TextInputLayout>(ResourceIds.inputLayout).error = message

        // Scroll so that this view and its error are visible.
        val hitRect = Rect()
        this.getHitRect(hitRect)
        (parent as ViewGroup).requestRectangleOnScreen(hitRect)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable?>) {
        // Only this view's own state is handled here; children are restored from the bundle in
        // onRestoreInstanceState, so children with the same ids in several instances don't collide
        // in the shared container.
        dispatchThawSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable?>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val restoredState = state
        // Only a Bundle made by onSaveInstanceState holds both keys; any other state goes to super
        // unchanged.
        if (restoredState is Bundle) {
            restoredState.getSparseParcelableArray<Parcelable?>(KEY_SPARSE_STATE)?.let {
                restoreHierarchyState(this@CompletionInputView, it)
            }
            super.onRestoreInstanceState(restoredState.getParcelable(KEY_SUPER_STATE))
        } else {
            super.onRestoreInstanceState(restoredState)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // The children's state is kept inside this view's own bundle.
        val bundle = Bundle()
        // The superclass state is nested under its own key so that onRestoreInstanceState can
        // unwrap it and pass it back to super.
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState())
        bundle.putSparseParcelableArray(KEY_SPARSE_STATE, saveHierarchyState(this@CompletionInputView))
        return bundle
    }

    fun setInputUnit(unit: String?) {
        // A null unit returns early and leaves an earlier unit and background in place rather than
        // hiding them.
        unit ?: return

        findViewById<MyTextInputEditText>(ResourceIds.inputET).apply {
            // The double-bang throws if the drawable can't be loaded.
            background = ContextCompat.getDrawable(context, R.drawable.shape_rectangle_text_field_background3)!!
        }
        findViewById<TextView>(ResourceIds.unitTV).apply {
            visibility = View.VISIBLE
            text = unit
        }
        // Screen positions are only valid after layout, hence the deferral. For example, a frame
        // at y 400 and an edit text at y 428 give a top margin of 28.
        runWhenLaidOut {
            // Align the unit label with the top of the edit text.
            val parentPos = IntArray(2)
            val inputPos = IntArray(2)
            this@CompletionInputView.getLocationOnScreen(parentPos)
            findViewById<MyTextInputEditText>(ResourceIds.inputET).getLocationOnScreen(inputPos)
            // now set the top margin
            val unitView = findViewById<TextView>(ResourceIds.unitTV)
            val params = unitView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = inputPos[1] - parentPos[1]
            unitView.layoutParams = params
        }
    }

    fun setOnClearTextButtonClickListener(listener: OnClickListener) {
        findViewById<TextInputLayout>(ResourceIds.inputLayout).setEndIconOnClickListener(listener)
    }

    /**
     * super is not called, so the frame itself gets no click handling; the listener is reached
     * only through the edit text in block mode.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    companion object {
        private const val KEY_SPARSE_STATE = "SPARSE_STATE_KEY"
        private const val KEY_SUPER_STATE = "SUPER_STATE_KEY"
    }

}

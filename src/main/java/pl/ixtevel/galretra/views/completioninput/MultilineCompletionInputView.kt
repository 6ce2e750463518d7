/*
 * Multi-line text field with a hint, using the same text, error and saved-state handling as
 * CompletionInputView. While the field has focus, its touch listener asks the nearest
 * NestedScrollView ancestor not to intercept touches, so drags go to the field rather than to the
 * page. Click listeners are ignored.
 */
package pl.ixtevel.galretra.views.completioninput

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import com.google.android.material.textfield.TextInputLayout
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.views.textinputlayout.MyTextInputEditText
import app.di.ResourceIds
import app.util.SimpleTextWatcher
import app.util.restoreHierarchyState
import app.util.saveHierarchyState

class MultilineCompletionInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), FormInput {

    private val hint: String

    /**
     * Whitespace-only text reads back as null, and the setter passes its value through unchanged.
     */
    var text: String?
        get() = findViewById<MyTextInputEditText>(ResourceIds.inputET).text?.toString()?.takeIf { it.isNotBlank() }
        set(value) = findViewById<MyTextInputEditText>(ResourceIds.inputET).setText(value)

    val editText: AppCompatEditText
        get() = findViewById<MyTextInputEditText>(ResourceIds.inputET)

    init {
        View.inflate(context, R.layout.partial_multiline_completion_input, this)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MultilineCompletionInputView)

        attributes.getString(2)
        // hint
        hint = attributes.getString(0) ?: ""

        // Every attribute is read before recycle, after which the TypedArray must not be used.
        attributes.recycle()

        setupViews()
    }

    private fun setupViews() {
        findViewById<TextInputLayout>(ResourceIds.inputLayout).hint = hint

        findViewById<MyTextInputEditText>(ResourceIds.inputET).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: String) {
                findViewById<TextInputLayout>(ResourceIds.inputLayout).error = null
            }
        })

        // Runs on every touch event. An unfocused field leaves interception alone so the page
        // still scrolls. Returning false lets the edit text handle the event itself, such as
        // placing the cursor or scrolling its lines.
        findViewById<MyTextInputEditText>(ResourceIds.inputET).setOnTouchListener { _, event ->
            if (findViewById<MyTextInputEditText>(ResourceIds.inputET).hasFocus()) {
                parentScrollView?.requestDisallowInterceptTouchEvent(true)
                if (event.actionMasked == MotionEvent.ACTION_SCROLL) {
                    parentScrollView?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    /**
     * Walks up the ancestors, recomputed on each access, and returns the first NestedScrollView;
     * it gives null once the chain reaches a parent that is not a View.
     */
    private val parentScrollView: NestedScrollView?
        get() {
            var parent: ViewParent? = this.parent
            while (parent is View) {
                if (parent is NestedScrollView) {
                    return parent
                }
                parent = (parent as View).parent
            }
            return null
        }

    /**
     * A null message clears the error. The hit rect is in the parent's coordinates, and the cast
     * assumes that parent is a ViewGroup.
     */
    override fun showError(message: String?) {
        findViewById<TextInputLayout>(ResourceIds.inputLayout).error = message

        // Scroll so that this view and its error are visible.
        val hitRect = Rect()
        this.getHitRect(hitRect)
        (parent as ViewGroup).requestRectangleOnScreen(hitRect)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable?>) {
        // Children are restored from this view's own bundle in onRestoreInstanceState instead of
        // from the shared container.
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
                restoreHierarchyState(this, it)
            }
            super.onRestoreInstanceState(restoredState.getParcelable(KEY_SUPER_STATE))
        } else {
            super.onRestoreInstanceState(restoredState)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        // The superclass state is nested under its own key so that onRestoreInstanceState can
        // unwrap it and pass it back to super.
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState())
        bundle.putSparseParcelableArray(KEY_SPARSE_STATE, saveHierarchyState(this))
        return bundle
    }

    /**
     * super is not called, so no listener is ever attached to this view.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // No op as multi line completion is not clickable.
    }

    companion object {
        private const val KEY_SPARSE_STATE = "SPARSE_STATE_KEY"
        private const val KEY_SUPER_STATE = "SUPER_STATE_KEY"
    }

}

/*
 * A multi-line text field that inflates a reduced-height layout holding a text input layout and
 * edit text, taking its hint from an XML attribute. Listeners bound on attach clear the error on
 * click or focus change. While the field has focus, touches keep an enclosing NestedScrollView
 * from intercepting. Saved state is one Bundle that carries this view's state together with its
 * children's hierarchy state.
 */
package pl.ixtevel.galretra.views.textinputlayout

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import kotlinx.android.synthetic.main.multi_line_text_input_layout_reduced_height.view.*
import pl.ixtevel.galretra.R
import app.util.restoreHierarchyState
import app.util.saveHierarchyState
class MultiLineTextInputLayoutReducedHeight @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defaultStyleAttribute: Int = 0
) : FrameLayout(context, attributeSet, defaultStyleAttribute) {

    init {
        // The layout must be inflated before the attributes are read, since the hint is written to
        // the inflated textInputLayout.
        inflate(context, R.layout.multi_line_text_input_layout_reduced_height, this)

        context.obtainStyledAttributes(attributeSet, R.styleable.MultiLineTextInputLayoutReducedHeight).apply {
            textInputLayout.hint = getString(0) ?: ""
            recycle()
        }
    }

    /**
     * Goes straight to the inner edit text with no cached copy.
     */
    var text: String?
        get() = editText.text?.toString()
        set(value) = editText.setText(value)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach. The setters replace earlier listeners rather than adding more.
        bindListeners()
    }

    private fun bindListeners() {
        editText.setOnClickListener { clearErrorOnClick() }
        // The focus flag is not checked, so both gaining and losing focus clear the error.
        editText.setOnFocusChangeListener { _, _ -> clearErrorOnFocus() }
        editText.setOnTouchListener { _, event -> handleTouch(event) }
    }

    private fun clearErrorOnClick() {
        textInputLayout.error = null
    }

    private fun clearErrorOnFocus() {
        textInputLayout.error = null
    }

    /**
     * Climbs the parent chain to the nearest NestedScrollView and returns null once a parent is
     * not a View.
     */
    private fun getParentScrollView(): NestedScrollView? {
        var view = parent?.let { it as? View }

        while (view != null && view !is NestedScrollView) {
            view = view.parent?.let { it as? View }
        }
        return view as? NestedScrollView
    }

    private fun handleTouch(event: MotionEvent): Boolean {
        if (editText.hasFocus()) {
            // we only do these calls if we have focus, since we don't prevent defaults normally
            getParentScrollView()?.requestDisallowInterceptTouchEvent(true)
            // On a scroll action the block set just above is lifted again.
            when (event.actionMasked) {
                MotionEvent.ACTION_SCROLL -> getParentScrollView()?.requestDisallowInterceptTouchEvent(
                    false
                )
            }
        }

        // False leaves the touch to the edit text's normal handling.
        return false
    }

    fun setError(error: String?) {
        textInputLayout.error = error
    }

    fun setMaxTextLength(maxLength: Int) {
        editText.setMaxTextLength(maxLength)
    }

    /**
     * Shows or hides the inner layout's character counter.
     */
    fun setCounterEnabled2(enabled: Boolean) {
        textInputLayout.isCounterEnabled = enabled
    }


    /**
     * A non-Bundle state is handed to super unchanged. A Bundle restores the children first, then
     * the state saved under SUPER_STATE_KEY.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as? Bundle)?.let { bundle ->
            val childrenState =
                bundle.getSparseParcelableArray<Parcelable>(SPARSE_STATE_KEY)
            childrenState?.run { restoreHierarchyState(this@MultiLineTextInputLayoutReducedHeight, this) }

            super.onRestoreInstanceState(
                bundle.getParcelable<Parcelable>(SUPER_STATE_KEY)
            )
        } ?: super.onRestoreInstanceState(state)
    }

    /**
     * Combines this view's own state and its children's states into one Bundle.
     */
    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())
        putSparseParcelableArray(SPARSE_STATE_KEY, saveHierarchyState(this@MultiLineTextInputLayoutReducedHeight))
    }

    /**
     * Keeping the children out of the shared container means equal child ids in several instances
     * cannot overwrite one another. The children's state is carried in this view's Bundle instead.
     * Nothing is saved when this view has no id.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    companion object {
        private const val SUPER_STATE_KEY = "SUPER_STATE_KEY"
        private const val SPARSE_STATE_KEY = "SPARSE_STATE_KEY"
    }

}

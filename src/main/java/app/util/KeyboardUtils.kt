/*
 * Hides the soft keyboard through InputMethodManager using a view's window token. The activity
 * forms pick the focused view, or else the decor view, and then use the view form.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Closes the soft keyboard for an activity's focused view or for a given view.
 */
object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // If the activity is null, or it has no focused view and no window, the method returns
        // without hiding anything.
        val view = activity?.currentFocus ?: activity?.window?.decorView ?: return
        hideKeyboard(view)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboardFor(activity: Activity?) = hideKeyboard(activity)

    @JvmStatic
    fun hideKeyboardFrom(view: View) = hideKeyboard(view)
}

/*
 * Wraps a search text field and a clear button from this layout's inflated children, wiring their
 * listeners once inflation finishes. Each text change shows or hides the clear button and, unless
 * notifications are switched off, passes the text to the callback. clearSearch and speech input
 * both change the text, so they go through the same watcher.
 */
package pl.ixtevel.galretra.views.search

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.di.ResourceIds
import app.util.SimpleTextWatcher
import app.util.setVisibleOrInvisible
import callbacks.StringCallback

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var callback: StringCallback? = null
    /**
     * The watcher checks this flag; clearSearch switches it off only for the duration of its own
     * setText.
     */
    var notifyOnTextChanged = true

    private fun setupListeners() {
        findViewById<EditText>(
            ResourceIds.searchInput
        ).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: String) {
                findViewById<ImageView>(
                    ResourceIds.clearTextBTN
                ).run {
                    setVisibleOrInvisible(this, text.length > 0)
                }

                if (notifyOnTextChanged) {
                    callback?.onResult(text)
                }
            }
        })

        findViewById<ImageView>(
            ResourceIds.clearTextBTN
        ).setOnClickListener {
            clearSearch(true)
        }
    }

    fun clearSearch(notifyOnTextChanged: Boolean) {
        // setText triggers the watcher synchronously, so the flag must be set before clearing and
        // reset to true afterwards, which leaves later typing notified.
        this.notifyOnTextChanged = notifyOnTextChanged
        findViewById<EditText>(
            ResourceIds.searchInput
        ).setText("")
        findViewById<EditText>(
            ResourceIds.searchInput
        ).clearFocus()
        this.notifyOnTextChanged = true
    }

    /**
     * The first recognition result replaces the field's text, and that replacement reaches the
     * callback through the text watcher.
     */
    fun onSpeechResult(data: Intent?) {
        data?.run {
            val result =
                getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            findViewById<EditText>(
                ResourceIds.searchInput
            ).setText(result?.get(0))
        }
    }

    /**
     * Returns an empty string when the field's text is null.
     */
    fun getSearchText(): String {
        return findViewById<EditText>(
            ResourceIds.searchInput
        ).text?.toString() ?: ""
    }

    /**
     * Listeners are attached here because the child views exist only once inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupListeners()
    }
}

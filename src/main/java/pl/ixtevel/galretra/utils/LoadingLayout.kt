/*
 * A full-size overlay with a centred progress bar that fades in on show and out on hide, over 500
 * ms each. show also schedules an automatic hide on a Handler. hide and detachment from the window
 * cancel that pending call, so each show replaces the previous timeout.
 */
package pl.ixtevel.galretra.utils

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.config.AppConfig
import pl.ixtevel.galretra.R

class LoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val handler: Handler

    init {
        // This needs a Looper on the constructing thread, in practice the main thread; without one
        // the !! throws.
        handler = Handler(Looper.myLooper()!!)

        val density = context.resources.displayMetrics.density
        // Converts 60 dp to pixels, so at density 2.0 the bar is 120 pixels square.
        val progressBarSize = (60 * density).toInt()

        // The layout starts transparent and gone; it is clickable and focusable, so while it is
        // shown it takes touches meant for views beneath.
        alpha = 0f
        visibility = GONE
        isClickable = true
        isFocusable = true
        // Keeps an id given in XML and falls back to loadingLayout only when none was set.
        if (id == NO_ID) id = R.id.loadingLayout
        setBackgroundColor(Color.parseColor("#33000000"))

        val progressBar = ProgressBar(context)
        val params = FrameLayout.LayoutParams(progressBarSize, progressBarSize, Gravity.CENTER)
        progressBar.layoutParams = params

        addView(progressBar)
    }

    fun hide() {
        handler.removeCallbacksAndMessages(null)

        isClickable = false
        // isClickable turns false at once, so touches pass through during the fade-out; GONE is
        // set only when the fade ends.
        animate()
            .alpha(0f)
            .setDuration(500)
            .withEndAction { visibility = GONE }
    }

    fun show() {
        isClickable = true
        visibility = VISIBLE
        animate()
            .alpha(1f)
            .setDuration(500)

        handler.removeCallbacksAndMessages(null)
        // Hides itself automatically if nobody hides it in time
        handler.postDelayed({ hide() }, (AppConfig.getTrialDuration() + 2) * 10000L)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}

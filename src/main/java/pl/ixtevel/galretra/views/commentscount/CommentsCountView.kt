/*
 * Inflates a fixed layout into this frame and shows a comment count as plain decimal text, looking
 * up the text view again on every call to setCommentsCount.
 */
package pl.ixtevel.galretra.views.commentscount

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import pl.ixtevel.galretra.R
import app.di.ResourceIds

class CommentsCountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

	init {
		View.inflate(context, R.layout.custom_comments_count, this)
	}

	/**
	 * Any Int is accepted, including zero and negatives, and shown exactly as toString renders it,
	 * for example 0 becomes "0" and -3 becomes "-3".
	 */
	fun setCommentsCount(count: Int) {
		findViewById<TextView>(ResourceIds.commentsCountTV).text = count.toString()
	}

}

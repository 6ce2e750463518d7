/*
 * Raises a tag's text above the baseline by setting a SuperscriptSpan over its range, leaving the
 * text unchanged.
 */
package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

/**
 * Set the font super-script. 
 */
public class SuperscriptTagHandler extends SpannableTagHandler {

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
		// New span on every call; reusing one instance would move it from the earlier range to
		// this one.
		SuperscriptSpan span = new SuperscriptSpan();
		builder.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}

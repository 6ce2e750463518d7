/*
 * Turns a tag's text into a link by covering its range with a URLSpan that holds the tag's href
 * value.
 */
package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

public class LinkTagHandler extends SpannableTagHandler {

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int end) {
		// Passed on exactly as given, with no check or rewriting before the span is built.
		String url = node.getAttributeByName("href");
		URLSpan span = new URLSpan(url);
		builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}

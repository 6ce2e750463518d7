/*
 * Centres every line of a tag's text by setting a CenterAlignmentSpan over its range, leaving the
 * text itself unchanged.
 */
package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

import spans.CenterAlignmentSpan;

public class CenterTagHandler extends SpannableTagHandler {

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int end) {
		builder.setSpan(new CenterAlignmentSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}

/*
 * Indents a quoted block by a fixed leading margin and keeps it in its own paragraph, apart from
 * the text before and after it.
 */
package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

/**
 * Indents the quoted block.
 */
public class BlockquoteTagHandler extends SpannableTagHandler {

	/**
	 * Margin width in pixels for LeadingMarginSpan.Standard; static, so every instance shares it.
	 */
	private static int indent = 30;

	@Override
	public void onPrepare(TagNode node, SpannableStringBuilder builder) {
        // Breaks only when text comes before the quote on the same line, so an empty builder or
        // one ending in a newline gets nothing added.
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
			ensureParagraphBreak(builder);
        }
	}

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
		builder.setSpan(new LeadingMarginSpan.Standard(indent), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Finally, make sure there's a blank line after, by adding two breaks
		ensureParagraphBreak(builder);
        ensureParagraphBreak(builder);
	}

}

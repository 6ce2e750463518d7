package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

import spans.StyledTypefaceSpan;

public class HeadingTagHandler extends SpannableTagHandler {

	private float size;

	/**
	 * The size is a relative multiplier. For example, 1.5 renders the heading at 150% of the
	 * surrounding text.
	 */
	public HeadingTagHandler(float size) {
		this.size = size;
	}

	@Override
	public void onPrepare(TagNode node, SpannableStringBuilder builder) {
        // Starts the heading on its own line. An empty builder, or one already ending in a
        // newline, gets nothing appended.
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
			builder.append( "\n" );
        }
	}

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
		builder.setSpan(new RelativeSizeSpan(size), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// See if we already have a style span
		StyledTypefaceSpan lastSpan = getLastSpan(builder, start, length);
		StyledTypefaceSpan span;
		if (lastSpan == null) {
			span = new StyledTypefaceSpan(getConfig().getDefaultFont());
		} else {
			// There may also have been an <em> already, so carry that on
			span = new StyledTypefaceSpan(lastSpan.getFontSpec());
			span.setItalic(lastSpan.isItalic());
		}
		// Headings are always bold. Only the font and italic come from any enclosing style span.
		span.setBold(true);
		builder.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Make sure that we're on a new line
		ensureParagraphBreak(builder);
        // Make sure there's a blank line after, by adding two breaks (to accommodate the break in onPrepare())
        ensureParagraphBreak(builder);
	}

}

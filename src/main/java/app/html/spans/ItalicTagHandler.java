package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

import spans.StyledTypefaceSpan;

/**
 * Set the font style to italic. We re-use last used span, if possible.
 */
public class ItalicTagHandler extends SpannableTagHandler {

	/**
	 * Copies the font and bold flag from an existing style span, so italic nested in bold keeps
	 * both. Otherwise it starts from the default font.
	 */
	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
		// See if we already have a style span
		StyledTypefaceSpan lastSpan = getLastSpan(builder, start, length);
		StyledTypefaceSpan span;
		if (lastSpan != null) {
			span = new StyledTypefaceSpan(lastSpan.getFontSpec());
			span.setBold(lastSpan.isBold());
		} else {
			span = new StyledTypefaceSpan(getConfig().getDefaultFont());
		}
		span.setItalic(true);
		builder.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}

/*
 * Shows a tag's text in a monospaced font by covering its range with a TypefaceSpan.
 */
package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

/**
 * Set the font to a monospaced one.
 */
public class CodeTagHandler extends SpannableTagHandler {

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
		// monospace is a generic font family name that the platform resolves to its own monospaced
		// face.
		TypefaceSpan span = new TypefaceSpan("monospace");
		builder.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}

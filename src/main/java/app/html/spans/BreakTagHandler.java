package app.html.spans;

import android.text.SpannableStringBuilder;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

/**
 * Deals with breaks by adding the given number of paragraph breaks.
 */
public class BreakTagHandler extends SpannableTagHandler {

	int count;

	public BreakTagHandler(int count) {
		this.count = count;
	}

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
		// A count of zero or less adds nothing.
		for (int x = 0; x < count; x++) {
			ensureParagraphBreak(builder);
		}
	}

}

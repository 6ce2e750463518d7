package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import app.ui.text.HtmlEscaper;
import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.ContentNode;

/**
 * Set the font to a monospaced one. This is implemented as a block, so <code>isBlock</code>
 * returns true.
 */
public class PreTagHandler extends SpannableTagHandler {

	/**
	 * Gathers the text of all descendants in document order, escaping each text node. Other node
	 * types are skipped.
	 */
	private void appendText(StringBuffer sb, Object obj) {
		if (obj instanceof ContentNode) {
			sb.append(HtmlEscaper.escape(((ContentNode)obj).getContent().toString(), true));
		} else if (obj instanceof TagNode) {
			TagNode context = (TagNode)obj;
			for (Object child : context.getAllChildren()) {
				appendText(sb, child);
			}
		}
	}

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int startPos, int endPos) {
		StringBuffer text = new StringBuffer();
		appendText(text, node);
		builder.append(text.toString());
		TypefaceSpan span = new TypefaceSpan("monospace");
		// The span ends at the builder's current length, not endPos, so it covers the text just
		// appended.
		builder.setSpan(span, startPos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Add two paragraph breaks to include an "empty" paragraph after the pre block
		ensureParagraphBreak(builder);
		ensureParagraphBreak(builder);
	}

	@Override
	public boolean isBlock() {
		return true;
	}

}

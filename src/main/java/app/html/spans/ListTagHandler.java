package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

import spans.BulletMarginSpan;

/**
 * Deals with list items. For ordered lists, the span carries the number
 * of the item.
 */
public class ListTagHandler extends SpannableTagHandler {

	/** Figure out the ordinal value for this list item */
	private int itemNumber(TagNode node) {
		// Returns the 1-based position among "li" siblings, or -1 without a parent or when the
		// node is not found.
		if (node.getParent() == null) 
			return -1;
		int ordinal = 1;
		for (Object p : node.getParent().getChildren()) {
			if (p == node)
				return ordinal;
			// Only "li" elements count, so text or other children between items don't shift the
			// numbers. For example, the third li gets 3.
			if ((p instanceof TagNode) && ("li".equals(((TagNode)p).getName()))) {
					ordinal++;
			}
		}
		return -1;
	}	

	/** What type of list is this item part of? */
	private String listType(TagNode node) {
		// Null when the item has no parent.
		return node.getParent() == null ? null : node.getParent().getName();
	}

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
        // Make sure that we're on a new line
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
			builder.append("\n");
        }
        // Add a bullet span
		if ("ol".equals(listType(node))) {
			BulletMarginSpan span = new BulletMarginSpan(itemNumber(node));
			builder.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if ("ul".equals(listType(node))) {
			BulletMarginSpan span = new BulletMarginSpan();
			builder.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

}

/*
 * Sets line alignment from a tag's align attribute, then passes the same tag to a chained handler,
 * so several handlers can act on one tag in turn. Configuration given to this handler is forwarded
 * down the chain as well.
 */
package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.ui.text.SpannableTagHandler;
import app.ui.text.TextConfig;
import org.htmlcleaner.TagNode;

import spans.CenterAlignmentSpan;
import spans.NormalAlignmentSpan;
import spans.OppositeAlignmentSpan;

/**
 * This handler lets you set the alignment of the line.
 */
public class AlignTagHandler extends SpannableTagHandler {

	/**
	 * Handler called after this one for every tag; null ends the chain.
	 */
	private SpannableTagHandler next;

	public AlignTagHandler(SpannableTagHandler next) {
		this.next = next;
	}

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
		Object span = null;
		// Matched case-insensitively, so align="Center" gives a CenterAlignmentSpan, while a
		// missing or unknown value sets no span but still reaches the next handler.
		String align = node.getAttributeByName("align");
		if ("right".equalsIgnoreCase(align)) {
			span = new OppositeAlignmentSpan();
		} else if ("center".equalsIgnoreCase(align)) {
			span = new CenterAlignmentSpan();
		} else if ("left".equalsIgnoreCase(align)) {
			span = new NormalAlignmentSpan();
		}
		if (span != null) {
			// The length argument serves as the span's end offset.
			builder.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);		
		}
		// Let the upstream handler take care of it
		if (next != null) {
			next.handleTag(node, builder, start, length);
		}
	}	

	@Override
	public void setConfig(TextConfig config) {
		super.setConfig(config);
		// Let the upstream handler know as well
		if (next != null) {
			next.setConfig(config);
		}	
	}

}

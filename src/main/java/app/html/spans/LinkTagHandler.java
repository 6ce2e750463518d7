package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import app.ui.text.SpannableTagHandler;
import app.ui.text.dom.RenderContext;

public class LinkTagHandler extends SpannableTagHandler {

	@Override
	public void handleTag(RenderContext node, SpannableStringBuilder builder, int start, int end) {
		String url = node.getAttribute("href");
		// The href is not checked. A missing attribute passes null to the span.
		URLSpan span = new URLSpan(url);
		builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}

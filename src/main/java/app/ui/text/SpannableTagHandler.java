package app.ui.text;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;
import spans.StyledTypefaceSpan;

/**
 * Holds a TextConfig that must be set through setConfig before ensureParagraphBreak runs.
 */
public abstract class SpannableTagHandler {
	private TextConfig config;
	
	/**
	 * @return true if this is a block content; false by default
	 */
	public boolean isBlock() {
		return false;
	}
	
	public void onPrepare(TagNode context, SpannableStringBuilder builder) {
		// Not needed by default
	}
	
	public abstract void handleTag(TagNode context, SpannableStringBuilder builder, int spanStart, int spanEnd);
	
	/**
	 * Appends one newline, unless collapsing is on and the text already ends in two newlines.
	 */
	protected void ensureParagraphBreak(SpannableStringBuilder builder) {
		int len = builder.length();
		// With collapsing enabled, no further break is added after an existing blank line
		if (config.shouldCollapseBreaks() && len > 2 && builder.charAt(len - 1) == '\n' && builder.charAt(len - 2) == '\n') {
			return;
		}
		builder.append("\n");
	}
	
	/**
	 * Returns the last StyledTypefaceSpan overlapping the range, or null when there is none.
	 */
	protected StyledTypefaceSpan getLastSpan(SpannableStringBuilder builder, int spanStart, int spanEnd) {
		StyledTypefaceSpan[] spans = builder.getSpans(spanStart, spanEnd, StyledTypefaceSpan.class);
		if (spans != null && spans.length > 0) {
			return spans[spans.length - 1];
		}
		return null;
	}
	
	protected TextConfig getConfig() {
		return config;
	}

	public void setConfig(TextConfig config) {
		this.config = config;
	}
}

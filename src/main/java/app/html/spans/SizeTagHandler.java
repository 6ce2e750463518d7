/*
 * Scales a tag's text by a fixed factor chosen when the handler is built.
 */
package app.html.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

/**
 * Modifies the relative size of the text. 
 */
public class SizeTagHandler extends SpannableTagHandler {

	/**
	 * Multiplier relative to the surrounding text size; for example, 1.5f shows the text at one
	 * and a half times that size.
	 */
	private float size;

	public SizeTagHandler(float size) {
		this.size = size;
	}

	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int start, int length) {
		builder.setSpan(new RelativeSizeSpan(size), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}

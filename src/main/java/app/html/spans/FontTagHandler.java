package app.html.spans;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import app.ui.text.SpannableTagHandler;
import org.htmlcleaner.TagNode;

import spans.StyledTypefaceSpan;

/**
 * Set the font face to use. Supports sans-serif and serif. Also can set size,
 * which is relative size, not exact size. It's simply a safe "multiple".
 */
public class FontTagHandler extends SpannableTagHandler {

	/**
	 * Face wins over inheritance: serif or sans-serif is chosen explicitly; otherwise the last
	 * span's font; otherwise the config default.
	 */
	@Override
	public void handleTag(TagNode node, SpannableStringBuilder builder, int startPos, int endPos) {
		String face = node.getAttributeByName("face");
		String sizeStr = node.getAttributeByName("size");
		String colorStr = node.getAttributeByName("color");
		
		StyledTypefaceSpan lastSpan = getLastSpan(builder, startPos, endPos);
		StyledTypefaceSpan span;
		if ("serif".equalsIgnoreCase(face)) {
			span = new StyledTypefaceSpan(getConfig().getSerifFont());
		} else if ("sans-serif".equalsIgnoreCase(face)) {
			span = new StyledTypefaceSpan(getConfig().getSansSerifFont());
		} else if (lastSpan != null) {
			span = new StyledTypefaceSpan(lastSpan.getFontSpec());
		} else {
			span = new StyledTypefaceSpan(getConfig().getDefaultFont());
		}
		// Carry over styles from old spans
		if (lastSpan != null) {
			span.setBold(lastSpan.isBold());
			span.setItalic(lastSpan.isItalic());
		}
		builder.setSpan(span, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Size handling
		if (sizeStr != null) {
			// Non-numeric sizes are ignored and add no size span. "+1" parses as level 1, not a
			// step up.
			try {
				int size = Integer.parseInt(sizeStr);
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(toRelativeSize(size));
				builder.setSpan(sizeSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (NumberFormatException e) { }
		}
		// Set color
		if (colorStr != null) {
			// An unparseable colour falls back to black, but a colour span is still added.
			int c = Color.BLACK;
			try {
				c = Color.parseColor(colorStr);
			} catch (IllegalArgumentException e) { }
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(c);
			builder.setSpan(colorSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);			
		}
	}

	/**
	 * Converts HTML size to relative size span.
	 * @param htmlSize The size level defined by HTML.
	 * @return The relative scale value for the relative size span.
	 */
	private static float toRelativeSize(int htmlSize) {
	    // Don't convert sizes outside range [1,7]
	    if (htmlSize < 1 || htmlSize > 7) {
	        return 1;
	    }
	    final float[] convertedSizes = {0.6f, 0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f};
	    return convertedSizes[htmlSize-1];
	}

}

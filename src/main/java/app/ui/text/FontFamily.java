package app.ui.text;

import android.graphics.Typeface;

/**
 * A new font family, that keeps a normal variant, its bold (B), italic (I) and bold-italic (BI)
 * variations.
 */
public class FontFamily {
	private String name;
	private Typeface regularTypeface;
	private Typeface italicTypeface;
	private Typeface boldTypeface;
	private Typeface boldItalicTypeface;
	
	/**
	 * Only the regular face is set here; bold, italic and bold-italic stay null, so callers must
	 * check the getters or the isMissing methods.
	 */
	public FontFamily(String name, Typeface regularTypeface) {
		this.name = name;
		this.regularTypeface = regularTypeface;
	}

	public Typeface getBoldItalicTypeface() {
		return boldItalicTypeface;
	}

	public Typeface getBoldTypeface() {
		return boldTypeface;
	}

	public Typeface getRegularTypeface() {
		return regularTypeface;
	}
	
	public Typeface getItalicTypeface() {
		return italicTypeface;
	}

	public String getName() {
		return name;
	}

	/**
	 * Whether the bold font is missing
	 */
	public boolean isBoldMissing() {
		return boldTypeface == null;
	}
	
	/**
	 * Whether the italic font is missing
	 */
	public boolean isItalicMissing() {
		return italicTypeface == null;
	}
}

package app.ui.text;

import org.htmlcleaner.Utils;

/**
 * Turns the raw text of an HTML text node into the text to show.
 */
public class HtmlEscaper {

	/**
	 * Decodes the HTML entities. Unless preserveFormatting is set, each run of white space
	 * (newlines too) first becomes one space, as a browser shows it.
	 */
	public static String escape(String text, boolean preserveFormatting) {
		// For example, "a \n\t b" becomes "a b". A leading run still leaves one space.
		String shown = preserveFormatting ? text : text.replaceAll("\\s+", " ");
		return Utils.deserializeEntities(shown, true);
	}
}

/*
 * Turns an HTML string into styled text by cleaning it with HtmlCleaner and walking the node tree
 * depth first into one SpannableStringBuilder. The constructor fills a tag-name map of handlers
 * and hands each handler this config, so handlers can read the font families and
 * shouldCollapseBreaks from it. During the walk, each tag that has a handler is wrapped by
 * onPrepare before its content and by handleTag with the content's start and end offsets after it.
 */
package app.ui.text;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.HashMap;
import java.util.Map;

import app.html.spans.AlignTagHandler;
import app.html.spans.BlockquoteTagHandler;
import app.html.spans.BoldTagHandler;
import app.html.spans.BreakTagHandler;
import app.html.spans.CenterTagHandler;
import app.html.spans.CodeTagHandler;
import app.html.spans.FontTagHandler;
import app.html.spans.HeadingTagHandler;
import app.html.spans.ItalicTagHandler;
import app.html.spans.LinkTagHandler;
import app.html.spans.ListTagHandler;
import app.html.spans.PreTagHandler;
import app.html.spans.SizeTagHandler;
import app.html.spans.SubscriptTagHandler;
import app.html.spans.SuperscriptTagHandler;

/**
 * Renders HTML into styled text: HtmlCleaner parses it, and each tag goes to its handler. Tags
 * without a handler show just their text.
 */
public class TextConfig {
	/**
	 * One handler instance can sit under several keys; b and strong share the same bold handler.
	 * Registering a tag a second time replaces its earlier handler.
	 */
	private final Map<String, SpannableTagHandler> handlers = new HashMap<>();
	/**
	 * defaultFont and sansSerifFont carry the same name, "sans-serif", but hold different
	 * typefaces: Typeface.DEFAULT and Typeface.SANS_SERIF.
	 */
	private final FontFamily defaultFont = new FontFamily("sans-serif", Typeface.DEFAULT);
	private final FontFamily serifFont = new FontFamily("serif", Typeface.SERIF);
	private final FontFamily sansSerifFont = new FontFamily("sans-serif", Typeface.SANS_SERIF);

	public TextConfig() {
		register(new BoldTagHandler(), "b", "strong");
		register(new ItalicTagHandler(), "i", "em");
		register(new BreakTagHandler(1), "br");
		// p and div both get alignment handling; they differ only in the break count passed in, 2
		// for p and 1 for div.
		register(new AlignTagHandler(new BreakTagHandler(2)), "p");
		register(new AlignTagHandler(new BreakTagHandler(1)), "div");
		float[] headingSizes = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
		// Levels count from 1, so the array index is level - 1. For example, level 3 reads 1.3f
		// and registers "h3", and the loop ends at h6 with 1f.
		for (int level = 1; level <= headingSizes.length; level++) {
			register(new HeadingTagHandler(headingSizes[level - 1]), "h" + level);
		}
		register(new LinkTagHandler(), "a");
		register(new ListTagHandler(), "li");
		register(new PreTagHandler(), "pre");
		register(new CodeTagHandler(), "code");
		register(new BlockquoteTagHandler(), "blockquote");
		register(new CenterTagHandler(), "center");
		register(new FontTagHandler(), "font");
		register(new SizeTagHandler(1.25f), "big");
		register(new SizeTagHandler(0.8f), "small");
		register(new SubscriptTagHandler(), "sub");
		register(new SuperscriptTagHandler(), "sup");
	}

	private void register(SpannableTagHandler handler, String... tags) {
		// This runs inside the constructor, but field initializers have already run by then, so
		// handlers see the map and font fields set.
		handler.setConfig(this);
		for (String tag : tags) {
			handlers.put(tag, handler);
		}
	}

	public Spannable toSpannable(String html) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// A new HtmlCleaner is created on every call. The builder itself is returned as the
		// Spannable.
		walk(new HtmlCleaner().clean(html), builder);
		return builder;
	}

	/**
	 * Text nodes are appended with their white space collapsed, and none at a line's start. A
	 * tag's handler prepares before the tag's text and styles it after; a block handler writes
	 * its text itself, so its children are not walked.
	 */
	private void walk(Object node, SpannableStringBuilder builder) {
		if (node instanceof ContentNode) {
			String text = HtmlEscaper.escape(((ContentNode) node).getContent(), false);
			int length = builder.length();
			// Example: with the builder ending in "Hi\n", the raw text "\n  world" collapses to "
			// world", and its leading space is dropped, leaving "world".
			builder.append(length == 0 || builder.charAt(length - 1) == '\n' ? text.replaceFirst("^ ", "") : text);
		} else if (node instanceof TagNode) {
			TagNode tag = (TagNode) node;
			SpannableTagHandler handler = handlers.get(tag.getName());
			if (handler != null) {
				handler.onPrepare(tag, builder);
			}
			// start is taken after onPrepare, so any text onPrepare appends lies outside the range
			// passed to handleTag.
			int start = builder.length();
			if (handler == null || !handler.isBlock()) {
				for (Object child : tag.getAllChildren()) {
					walk(child, builder);
				}
			}
			if (handler != null) {
				handler.handleTag(tag, builder, start, builder.length());
			}
		}
	}

	public boolean shouldCollapseBreaks() {
		// Always true; no configuration changes it.
		return true;
	}

	public FontFamily getDefaultFont() {
		return defaultFont;
	}

	public FontFamily getSerifFont() {
		return serifFont;
	}

	public FontFamily getSansSerifFont() {
		return sansSerifFont;
	}
}

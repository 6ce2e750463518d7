package app.ui.text;

import static org.junit.Assert.assertEquals;

import android.text.Spannable;
import android.text.style.TypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The renderer's own rules, on HTML the athlete info tabs may hold. */
@RunWith(RobolectricTestRunner.class)
public class TextConfigTest {

    @Test
    public void preKeepsItsTextAndBreaksCollapseAfterAHeading() {
        // Text outside <pre> shows its white space as one space; <pre> keeps it, decodes its
        // entities once and shows its inner tags' text unstyled, in one monospaced span.
        Spannable pre = new TextConfig().toSpannable("<p>Body\n   text</p><pre>  a &lt; b\n    <b>c</b> &amp;amp;</pre>");
        // "&amp;amp;" decodes once to "&amp;"; a second decoding would show a bare "&". The
        // paragraph and the pre block each end in a blank line.
        assertEquals("Body text\n\n  a < b\n    c &amp;\n\n", pre.toString());
        TypefaceSpan[] spans = pre.getSpans(0, pre.length(), TypefaceSpan.class);
        assertEquals(1, spans.length);
        assertEquals("monospace", spans[0].getFamily());
        // The monospace span covers only the pre text, not the blank line after it.
        assertEquals("  a < b\n    c &amp;", pre.subSequence(pre.getSpanStart(spans[0]), pre.getSpanEnd(spans[0])).toString());

        // A heading ends in a blank line; the breaks that follow it add no more.
        assertEquals("Title\n\nBody", new TextConfig().toSpannable("<h1>Title</h1><br><br>Body").toString());
    }
}

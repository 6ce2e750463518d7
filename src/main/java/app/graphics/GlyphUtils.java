/*
 * Decides whether a Paint's current font can draw the given text. On API 23 and above it defers to
 * Paint.hasGlyph. Below that it applies width heuristics and compares the text's bounds with those
 * of a fixed reference string, using a per-thread pair of Rects.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

public final class GlyphUtils {
    /**
     * A per-thread pair of Rects, reused so the bounds comparison allocates only once per thread.
     */
    private static final ThreadLocal<b0.Pair<Rect, Rect>> boundsCache = new ThreadLocal<>();

    public static boolean hasGlyph(Paint paint, String text) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23) {
            return paint.hasGlyph(text);
        }
        // Older platforms: compare widths and bounds against the missing-glyph character.
        int length = text.length();
        // A single whitespace character counts as drawable without any measuring.
        if (length == 1 && Character.isWhitespace(text.charAt(0))) {
            return true;
        }
        float missingGlyphWidth = paint.measureText("\udb3f\udffd");
        float emWidth = paint.measureText("m");
        float textWidth = paint.measureText(text);
        float summedWidth = 0.0f;
        // A zero measured width means nothing is drawn, so the text is reported as missing.
        if (textWidth == 0.0f) {
            return false;
        }
        // A multi-code-point sequence counts as one glyph only if it stays within two 'm' widths
        // and draws narrower than its parts; for example, parts of 10 and 10 with a whole of 20
        // return false.
        if (text.codePointCount(0, text.length()) > 1) {
            int index = 0;
            if (textWidth > emWidth * 2.0f) {
                return false;
            }
            while (index < length) {
                // Character.charCount advances one char, or two for a surrogate pair, so each
                // measured slice is a whole code point.
                int charCount = Character.charCount(text.codePointAt(index)) + index;
                summedWidth += paint.measureText(text, index, charCount);
                index = charCount;
            }
            if (textWidth >= summedWidth) {
                return false;
            }
        }
        // A width that differs from the reference means a real glyph. Equal widths fall through to
        // the bounds check.
        if (textWidth != missingGlyphWidth) {
            return true;
        }
        b0.Pair<Rect, Rect> rects = obtainBoundsPair();
        paint.getTextBounds("\udb3f\udffd", 0, 2, rects.first);
        paint.getTextBounds(text, 0, length, rects.second);
        if (!rects.first.equals(rects.second)) {
            return true;
        }
        return false;
    }

    private static b0.Pair<Rect, Rect> obtainBoundsPair() {
        ThreadLocal<b0.Pair<Rect, Rect>> threadLocal = boundsCache;
        b0.Pair<Rect, Rect> pair = threadLocal.get();
        if (pair == null) {
            pair = new b0.Pair<>(new Rect(), new Rect());
            threadLocal.set(pair);
        } else {
            // A reused pair is reset before getTextBounds fills both rects.
            pair.first.setEmpty();
            pair.second.setEmpty();
        }
        return pair;
    }
}

/*
 * Draws a list marker in a paragraph's leading margin, a bullet by default or a number with a
 * period, and reserves a fixed margin for it.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class BulletMarginSpan implements LeadingMarginSpan {
    // -1 draws a bullet instead of a number
    private final int number;

    public BulletMarginSpan() {
        number = -1;
    }

    public BulletMarginSpan(final int number) {
        this.number = number;
    }

    @Override
    public void drawLeadingMargin(final Canvas canvas, final Paint paint, final int x, final int dir, final int top, final int baseline, final int bottom, final CharSequence text, final int start, final int end, final boolean first, final Layout layout) {
        // Layout calls this for each line, but only the line where the span begins gets the
        // marker, so wrapped lines keep the indent without a second bullet.
        if(((Spanned)text).getSpanStart(this) == start) {
            final Paint.Style format = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);

            if(number != -1) {
                canvas.drawText(number + ".", x + dir, baseline, paint);
            }
            else {
                canvas.drawText("•", x + dir, baseline, paint);
            }
            // Restored because the same paint then draws the text.
            paint.setStyle(format);
        }
    }

    @Override
    public int getLeadingMargin(final boolean first) {
        // A numbered marker reserves 12 pixels and a bullet 8, on every line of the paragraph.
        if(number != -1) {
            return 12;
        }
        return 8;
    }
}

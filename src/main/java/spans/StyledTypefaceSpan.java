/*
 * Replaces TypefaceSpan's name-based lookup with faces from a FontFamily. The face is chosen from
 * the bold and italic flags, which are read again each time the paint is updated, so a setter call
 * takes effect on the next update.
 */
package spans;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import app.ui.text.FontFamily;

public class StyledTypefaceSpan extends TypefaceSpan
{
    private final FontFamily fontSpec;
    private boolean bold;
    private boolean italic;

    public StyledTypefaceSpan(FontFamily fontSpec) {
        super(fontSpec.getName());
        this.fontSpec = fontSpec;
    }

    /**
     * Worked case with both flags on and no bold-italic face: the italic step runs last, so the
     * paint ends on the italic face, or on the bold face with a skew if italic is missing.
     */
    private void applyStyle(final Paint paint, final FontFamily spec) {
        paint.setAntiAlias(true);
        paint.setTypeface(spec.getRegularTypeface());

        // Without a dedicated face, bold and italic are synthesized on the paint
        if(bold) {
            if(spec.isBoldMissing()) {
                paint.setFakeBoldText(true);
            }
            else {
                paint.setTypeface(spec.getBoldTypeface());
            }
        }

        if(italic) {
            if(spec.isItalicMissing()) {
                // A negative skew slants the glyphs to the right, like an oblique face.
                paint.setTextSkewX(-0.25f);
            }
            else {
                paint.setTypeface(spec.getItalicTypeface());
            }
        }

        if(bold && italic && spec.getBoldItalicTypeface() != null) {
            paint.setTypeface(spec.getBoldItalicTypeface());
        }
    }

    public FontFamily getFontSpec() {
        return fontSpec;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public void updateDrawState(final TextPaint paint) {
        applyStyle(paint, fontSpec);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        // Measuring applies the same styling, so laid-out widths match the drawn glyphs.
        applyStyle(paint, fontSpec);
    }
}

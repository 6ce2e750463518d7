/*
 * Aligns the covered paragraph to the start side of its text direction.
 */
package spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class NormalAlignmentSpan implements AlignmentSpan
{
    @Override public Layout.Alignment getAlignment()
    {
        return Layout.Alignment.ALIGN_NORMAL;
    }
}

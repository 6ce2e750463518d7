/*
 * Aligns the covered paragraph to the end side, opposite its text direction.
 */
package spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class OppositeAlignmentSpan implements AlignmentSpan
{
    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_OPPOSITE;
    }
}

/*
 * Turns window-insets updates into keyboard shown or hidden calls on a Callback. It calls the
 * Callback on every update, not only when visibility changes.
 */
package app.util;

import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardVisibilityTracker {
    private boolean suppressed;
    private final Callback callback;

    public KeyboardVisibilityTracker(Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    public final void onInsetsChanged(WindowInsetsCompat insets) {
        if (insets == null) {
            return;
        }
        // A set flag swallows exactly one non-null update and then clears itself. Null insets
        // leave the flag in place.
        if (this.suppressed) {
            this.suppressed = false;
            return;
        }
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            this.callback.onKeyboardShown();
        } else {
            this.callback.onKeyboardHidden();
        }
    }

    public final void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public interface Callback {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}

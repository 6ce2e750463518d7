/*
 * Helpers that adjust the window of a DialogFragment's dialog (background, full width, width from
 * side margins, and a height cap as a share of the screen), plus a touch hook on any window's
 * decor view. The public setters read the fragment's dialog and window afresh on each call and
 * skip their work when either is missing, so they only take effect once the dialog exists. The
 * height cap works in two steps: setDialogHeightMaxPercent posts applyDialogHeightMaxPercent to
 * the decor view, which reads the laid-out height and shrinks the window only when it is over the
 * cap.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DialogWindowKt {

    /**
     * Always returns false, so after onTouch runs the event counts as not consumed and the decor
     * view goes on handling it normally.
     */
    private static final boolean onDecorTouch(Function0 $onTouch, View $noName_0, MotionEvent $noName_1) {
        Intrinsics.checkNotNullParameter($onTouch, "$onTouch");
        $onTouch.invoke();
        return false;
    }

    /**
     * Runs onTouch for every touch event the decor view receives, without consuming any of them.
     */
    public static final void attachTouchListener(Window window, final Function0<Unit> onTouch) {
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(onTouch, "onTouch");
        // setFlags(flags, mask) changes only the bits in the mask, so the window's other flags
        // stay as they were; the new listener replaces any touch listener already on the decor
        // view.
        window.setFlags(32, 32);
        window.setFlags(262144, 262144);
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View noName_0, MotionEvent noName_1) {
                return onDecorTouch(onTouch, noName_0, noName_1);
            }
        });
    }

    /**
     * Does nothing if the fragment has no context, dialog or window, for example before it is
     * attached.
     */
    public static final void setDialogBackground(DialogFragment $this$setDialogBackground, int drawableId) {
        Intrinsics.checkNotNullParameter($this$setDialogBackground, "<this>");
        Context context = $this$setDialogBackground.getContext();
        if (context != null) {
            Dialog dialog = $this$setDialogBackground.getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableId));
                }
            }
        }
    }

    /**
     * The measurement is posted to the decor view's queue, so it runs on the main thread after
     * this call returns and the view has a chance to be laid out before its height is read; with
     * no dialog or window nothing is scheduled.
     */
    public static final void setDialogHeightMaxPercent(final DialogFragment $this$setDialogHeightMaxPercent, final int percent) {
        Window window;
        View decorView;
        Intrinsics.checkNotNullParameter($this$setDialogHeightMaxPercent, "<this>");
        Dialog dialog = $this$setDialogHeightMaxPercent.getDialog();
        if (!(dialog == null || (window = dialog.getWindow()) == null || (decorView = window.getDecorView()) == null)) {
            decorView.post(new Runnable() {
                public final void run() {
                    DialogWindowKt.applyDialogHeightMaxPercent($this$setDialogHeightMaxPercent, percent);
                }
            });
        }
    }

    /**
     * The dialog, window and display metrics must exist when this runs, or checkNotNull throws.
     * Example: heightPixels 2000 and frame top 100 give 1900 available; a 1500 px dialog is
     * 1500*100/1900 = 78 in integer division, so with percent 70 the height becomes 70 * 19.0 =
     * 1330 px.
     */
    private static final void applyDialogHeightMaxPercent(DialogFragment $this_setDialogHeightMaxPercent, int percent) {
        int statusBarHeight;
        Integer screenHeight = null;
        Window window;
        Resources resources;
        DisplayMetrics displayMetrics;
        Intrinsics.checkNotNullParameter($this_setDialogHeightMaxPercent, "$this_setDialogHeightMaxPercent");
        Rect rectangle = new Rect();
        Dialog dialog = $this_setDialogHeightMaxPercent.getDialog();
        Intrinsics.checkNotNull(dialog);
        Window window2 = dialog.getWindow();
        Intrinsics.checkNotNull(window2);
        window2.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        statusBarHeight = rectangle.top;
        Context it = $this_setDialogHeightMaxPercent.getContext();
        if (!(it == null || (resources = it.getResources()) == null || (displayMetrics = resources.getDisplayMetrics()) == null)) {
            screenHeight = Integer.valueOf(displayMetrics.heightPixels);
        }
        Intrinsics.checkNotNull(screenHeight);
        int availableHeight = screenHeight.intValue() - statusBarHeight;
        Dialog dialog2 = $this_setDialogHeightMaxPercent.getDialog();
        Intrinsics.checkNotNull(dialog2);
        Window window3 = dialog2.getWindow();
        Intrinsics.checkNotNull(window3);
        int dialogHeight = window3.getDecorView().getHeight();
        // A dialog at or under the cap keeps its own height.
        if ((dialogHeight * 100) / availableHeight <= percent) {
            return;
        }
        float onePercent = ((float) availableHeight) / ((float) 100);
        Dialog dialog3 = $this_setDialogHeightMaxPercent.getDialog();
        if (dialog3 != null && (window = dialog3.getWindow()) != null) {
            Dialog dialog4 = $this_setDialogHeightMaxPercent.getDialog();
            Intrinsics.checkNotNull(dialog4);
            Window window4 = dialog4.getWindow();
            Intrinsics.checkNotNull(window4);
            // Width is copied from the current attributes so only the height changes.
            window.setLayout(window4.getAttributes().width, (int) (((float) percent) * onePercent));
        }
    }

    /**
     * Margins arrive in dp and are converted to pixels, and the window keeps its current attribute
     * height. Nothing happens if the display width can't be read or the dialog has no window.
     */
    public static final void setDialogWidthWithMargins(DialogFragment $this$setDialogWidthWithMargins, int startMarginDp, int endMarginDp) {
        Window window3;
        Window window4;
        WindowManager.LayoutParams layoutParams2;
        Window window5;
        Window window6;
        WindowManager.LayoutParams layoutParams3;
        Resources resources;
        DisplayMetrics displayMetrics;
        Intrinsics.checkNotNullParameter($this$setDialogWidthWithMargins, "<this>");
        Context context = $this$setDialogWidthWithMargins.getContext();
        Integer screenWidth = null;
        if (!(context == null || (resources = context.getResources()) == null || (displayMetrics = resources.getDisplayMetrics()) == null)) {
            screenWidth = Integer.valueOf(displayMetrics.widthPixels);
        }
        int startMargin = ValueFormatter.dpToPx(startMarginDp, $this$setDialogWidthWithMargins.getContext());
        int endMargin = ValueFormatter.dpToPx(endMarginDp, $this$setDialogWidthWithMargins.getContext());
        if (screenWidth != null) {
            screenWidth.intValue();
            // When both margins together fill or exceed the screen, the end margin becomes the
            // screen width and the window width becomes screen width minus start margin: screen
            // 1080 with margins 600 and 600 px gives 1080 <= 1200, so the width is 1080 - 600 =
            // 480.
            if (screenWidth.intValue() <= endMargin + startMargin) {
                endMargin = screenWidth.intValue();
            }
            if (endMargin == screenWidth.intValue()) {
                Dialog dialog4 = $this$setDialogWidthWithMargins.getDialog();
                if (dialog4 != null && (window6 = dialog4.getWindow()) != null) {
                    int width = endMargin - startMargin;
                    Dialog dialog5 = $this$setDialogWidthWithMargins.getDialog();
                    if (dialog5 == null || (window5 = dialog5.getWindow()) == null) {
                        layoutParams3 = null;
                    } else {
                        layoutParams3 = window5.getAttributes();
                    }
                    Intrinsics.checkNotNull(layoutParams3);
                    window6.setLayout(width, layoutParams3.height);
                    return;
                }
                return;
            }
            // Otherwise the window width is set to the end margin in pixels.
            Dialog dialog6 = $this$setDialogWidthWithMargins.getDialog();
            if (dialog6 != null && (window3 = dialog6.getWindow()) != null) {
                int width = endMargin;
                Dialog dialog7 = $this$setDialogWidthWithMargins.getDialog();
                if (dialog7 == null || (window4 = dialog7.getWindow()) == null) {
                    layoutParams2 = null;
                } else {
                    layoutParams2 = window4.getAttributes();
                }
                Intrinsics.checkNotNull(layoutParams2);
                window3.setLayout(width, layoutParams2.height);
            }
        }
    }

    /**
     * Sets width -1, height -2 and gravity 17 on the window's own attribute object, then passes it
     * back through setAttributes, which makes the window apply the changed values.
     */
    public static final void setDialogFullWidth(DialogFragment $this$setDialogFullWidth) {
        Window window;
        Window window2;
        WindowManager.LayoutParams attributes;
        Intrinsics.checkNotNullParameter($this$setDialogFullWidth, "<this>");
        Dialog dialog = $this$setDialogFullWidth.getDialog();
        WindowManager.LayoutParams wlp = null;
        if (!(dialog == null || (window2 = dialog.getWindow()) == null || (attributes = window2.getAttributes()) == null)) {
            wlp = attributes;
            wlp.width = -1;
            wlp.height = -2;
            wlp.gravity = 17;
        }
        Dialog dialog2 = $this$setDialogFullWidth.getDialog();
        if (!(dialog2 == null || (window = dialog2.getWindow()) == null)) {
            window.setAttributes(wlp);
        }
    }
}

/*
 * Maps the current orientation and the screen width in dp to a size class from 1 to 4, using width
 * thresholds from AppConfig.
 */
package app.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import app.config.AppConfig;

public final class ScreenSizeClass {
    public static final int getScreenSizeClass(Context context) {
        int sizeClass;
        Intrinsics.checkNotNullParameter(context, "context");
        int layout = context.getResources().getConfiguration().orientation;
        // Width in dp is pixels divided by density, for example 1080 / 2.625 = 411.4.
        float width = context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density;
        // Orientation 1 reaches only class 2 (at or above the compact width) or class 1.
        // Orientation 2 goes up to 3 at the medium width and 4 at the large width. Any other
        // orientation gives 1.
        if (layout != 1 || !(width >= AppConfig.Companion.getCompactWidth())) {
            if (layout == 2 && width >= AppConfig.Companion.getLargeWidth()) {
                sizeClass = 4;
            } else if (layout == 2 && width >= AppConfig.Companion.getMediumWidth()) {
                sizeClass = 3;
            } else {
                if (layout != 2 || !(width >= AppConfig.Companion.getCompactWidth())) {
                    return 1;
                }
                sizeClass = 2;
            }
        } else {
            sizeClass = 2;
        }
        return sizeClass;
    }
}

/*
 * Colour helpers for packed ARGB ints. compositeColors blends one colour over another with integer
 * alpha arithmetic. getLuminance converts a colour to CIE XYZ through toXyz and rgbToXyz, writing
 * into a per-thread scratch array, and returns the scaled Y value. withAlpha swaps a colour's
 * alpha byte.
 */
package app.graphics;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * Each thread gets its own three-element array, so getLuminance allocates nothing after the
     * first call per thread and threads never share the buffer.
     */
    private static final ThreadLocal<double[]> xyzCache = new ThreadLocal<>();

    /**
     * Gives the combined coverage of two layers, truncated by integer division; for example, 128
     * and 128 give 255 - (127*127)/255 = 255 - 63 = 192.
     */
    private static int blendAlpha(int alpha1, int alpha2) {
        return 255 - (((255 - alpha1) * (255 - alpha2)) / 255);
    }

    private static int blendChannel(int channel1, int alpha1, int channel2, int alpha2, int alpha3) {
        // alpha3 is 0 only when both layers are fully transparent, and returning 0 here avoids a
        // division by zero.
        if (alpha3 == 0) {
            return 0;
        }
        // With an opaque foreground (alpha1 = 255) the second term vanishes, and
        // c1*255*255/(255*255) returns the foreground channel unchanged.
        return ((channel1 * 255 * alpha1) + (channel2 * alpha2 * (255 - alpha1))) / (255 * alpha3);
    }

    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        int alpha = blendAlpha(fgAlpha, bgAlpha);
        return Color.argb(alpha, blendChannel(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha), blendChannel(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha), blendChannel(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha));
    }

    private static double[] getTempXyz() {
        ThreadLocal<double[]> threadLocal = xyzCache;
        double[] cached = threadLocal.get();
        if (cached != null) {
            return cached;
        }
        double[] created = new double[3];
        threadLocal.set(created);
        return created;
    }

    /**
     * Uses only the RGB channels, so alpha has no effect; white gives Y = 100 and returns 1.0, and
     * black returns 0.0.
     */
    public static double getLuminance(int color) {
        double[] tempXyz = getTempXyz();
        toXyz(color, tempXyz);
        return tempXyz[1] / 100.0d;
    }

    // Converts sRGB components to CIE XYZ (linearizes each channel first).
    public static void rgbToXyz(int r, int g, int b, double[] outXyz) {
        // The length is checked before anything is written, so a wrong-sized array throws and
        // stays untouched.
        if (outXyz.length == 3) {
            double red = ((double) r) / 255.0d;
            // The sRGB transfer curve is applied: values below the threshold are on its linear
            // segment and the rest on its power segment.
            if (red < 0.04045d) {
                red /= 12.92d;
            } else {
                red = Math.pow((red + 0.055d) / 1.055d, 2.4d);
            }
            double green = ((double) g) / 255.0d;
            if (green < 0.04045d) {
                green /= 12.92d;
            } else {
                green = Math.pow((green + 0.055d) / 1.055d, 2.4d);
            }
            double blue = ((double) b) / 255.0d;
            if (blue < 0.04045d) {
                blue /= 12.92d;
            } else {
                blue = Math.pow((blue + 0.055d) / 1.055d, 2.4d);
            }
            outXyz[0] = (((red * 0.4124d) + (green * 0.3576d) + (blue * 0.1805d)) * 100.0d);
            // Y is relative luminance, scaled to 0..100 like the other two outputs.
            outXyz[1] = (((red * 0.2126d) + (green * 0.7152d) + (blue * 0.0722d)) * 100.0d);
            outXyz[2] = (((red * 0.0193d) + (green * 0.1192d) + (0.9505d * blue)) * 100.0d);
            return;
        }
        throw new IllegalArgumentException("outXyz must have a length of 3.");
    }

    public static void toXyz(int color, double[] outXyz) {
        rgbToXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // 16777215 masks the low 24 RGB bits; for example, withAlpha(0xFF112233, 0x80) returns
        // 0x80112233.
        return (color & 16777215) | (alpha << 24);
    }
}

/*
 * Small number and time helpers: rounding floats, two-digit and locale-aware decimal strings, a
 * whole-number check and the current Unix time in seconds.
 */
package app.util;

import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

public final class NumberUtilsKt {

    public static final String getDecimalSeparator2() {
        return String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
    }

    public static final long getCurrentSeconds() {
        // Whole seconds; the millisecond remainder is dropped.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    public static final float roundToDecimals(float $this$roundToDecimals, int decimals) {
        // Formatting uses the default locale, which may write a comma, so commas are turned into
        // dots before parsing: 3.14159f with 2 decimals may give "3,14", then "3.14" and 3.14f.
        String format = String.format("%." + decimals + 'f', Arrays.copyOf(new Object[]{Float.valueOf($this$roundToDecimals)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
        return Float.parseFloat(StringsKt.replace(format, ",", ".", false));
    }

    public static final float roundToHundredths(float $this$roundToHundredths) {
        // Scales by 100, rounds to the nearest int and scales back: 1.236f gives 123.6, then 124,
        // then 1.24f.
        return ((float) MathKt.roundToInt($this$roundToHundredths * (float) 100)) / ((float) 100);
    }

    public static final String formatTwoDigits(int $this$formatTwoDigits) {
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        // Zero-pads to at least two digits: 7 gives "07", while 123 stays "123".
        String format = String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf($this$formatTwoDigits)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }

    public static final String localizeDecimal(String $this$localizeDecimal) {
        Intrinsics.checkNotNullParameter($this$localizeDecimal, "<this>");
        // Every dot is swapped, so "1.5" becomes "1,5" where the locale's separator is a comma.
        return StringsKt.replace($this$localizeDecimal, ".", getDecimalSeparator2(), false);
    }

    public static final boolean isWholeNumber(float $this$isWholeNumber) {
        return $this$isWholeNumber % ((float) 1) == 0.0f;
    }
}

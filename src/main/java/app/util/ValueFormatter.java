/*
 * Static helpers that turn stored measurements and date strings into display text, and parse user
 * input back into stored values. The unit used for distance, height, elevation and weight is read
 * from SettingsCache.INSTANCE on every call, and no value is cached here, so a change to those
 * flags shows on the next call. Parsers and formatters come in matching pairs, such as
 * parseDistance with formatDistanceInput, parseHeight with formatHeight and parseDuration with
 * formatDuration, so a stored value can be put back into an input field. The $default variants
 * take a bitmask that replaces chosen arguments with fixed values before they delegate. Date
 * helpers mix Joda-Time with Calendar and SimpleDateFormat, and several build their text from
 * formatDayLabel, formatDayAndMonth and formatTime.
 */
package app.util;

import android.content.Context;

import app.config.AppConfig;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.math.MathKt;
import app.calendar2.SettingsCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField;

public final class ValueFormatter {
    /**
     * Multiplies by the display density and truncates toward zero, so 15 at density 1.5 gives 22.5
     * and then 22. A null context returns 0 instead of throwing, unlike dpToPxFloat and pxFromDp.
     */
    public static final int dpToPx(int i, Context context) {
        if (context == null) {
            return 0;
        }
        return (int) (i * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Same product as dpToPx, but kept as a float with no truncation, and a null context fails the
     * parameter check.
     */
    public static final float dpToPxFloat(int i, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return i * context.getResources().getDisplayMetrics().density;
    }

    /**
     * When the distance flag is set the pair is yd/mi, otherwise m/km; shortUnit picks the smaller
     * unit of the pair.
     */
    public static final String distanceUnit(boolean shortUnit) {
        boolean isDistanceEnabled = SettingsCache.INSTANCE.isDistanceEnabled();
        if (shortUnit) {
            return isDistanceEnabled ? "yd" : "m";
        }
        return isDistanceEnabled ? "mi" : "km";
    }

    /**
     * Bit 1 of mask replaces shortUnit with false, whatever was passed; handler is never read.
     */
    public static String distanceUnit$default(boolean shortUnit, int mask, Object handler) {
        if ((mask & 1) != 0) {
            shortUnit = false;
        }
        return distanceUnit(shortUnit);
    }

    /**
     * Same result as dpToPx with the arguments swapped, except that a null context fails the
     * parameter check instead of returning 0.
     */
    public static final int pxFromDp(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "context");
        return (int) (i * context.getResources().getDisplayMetrics().density);
    }

    public static final String lengthUnitShort() {
        return SettingsCache.INSTANCE.isElevationEnabled() ? "ft." : "m";
    }

    /**
     * Takes a length in centimeters. The feet are truncated, the whole-feet length in centimeters
     * is rounded and subtracted, and the remainder is divided by the inch factor and rounded.
     */
    public static final String formatFeetInches(float f) {
        int feet;
        AppConfig.Companion companion = AppConfig.Companion;
        int i = (int) (f / companion.getFeetToCentimeters());
        int inches = MathKt.roundToInt((f - MathKt.roundToInt(i * companion.getFeetToCentimeters())) / companion.getInchesToCentimeters());
        // Rounding can yield 12 inches; carrying it into the feet prints 6'0" instead of 5'12".
        if (inches > 11) {
            feet = i + 1;
            inches = 0;
        } else {
            feet = i;
        }
        return feet + "'" + inches + "\"";
    }

    /**
     * Reverses formatHeight. With the elevation flag set it expects feet'inches" text and returns
     * centimeters; otherwise the text itself is read as centimeters. Null input yields null.
     */
    public static final Float parseHeight(String str) {
        if (str == null) {
            return null;
        }
        if (SettingsCache.INSTANCE.isElevationEnabled()) {
            // For 5'11" the apostrophe split gives "5" and 11", and the second split on the quote
            // leaves "11". Text without an apostrophe makes parts.get(1) throw, and any non-digit
            // part throws NumberFormatException.
            List parts = StringsKt.split((CharSequence) str, new String[]{"'"}, false, 0);
            int parseInt = Integer.parseInt((String) parts.get(0));
            int parseInt2 = Integer.parseInt((String) StringsKt.split((CharSequence) parts.get(1), new String[]{"\""}, false, 0).get(0));
            AppConfig.Companion companion = AppConfig.Companion;
            return Float.valueOf((parseInt2 * companion.getInchesToCentimeters()) + (parseInt * companion.getFeetToCentimeters()));
        }
        // Float.parseFloat accepts a dot as the decimal separator; text with a comma throws
        // NumberFormatException.
        return Float.valueOf(Float.parseFloat(str));
    }

    public static final String heightUnit() {
        return SettingsCache.INSTANCE.isElevationEnabled() ? "ft." : "cm";
    }

    /**
     * Only the six keys listed get a label, and every other key yields null. Both distance keys
     * pass mask 1, so they always get the long unit (km or mi).
     */
    public static final String labelForInputKey(QuavaBexField key, Context context) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(context, "context");
        switch (key) {
            case DISTANCE:
                return distanceUnit$default(false, 1, null);
            case CALORIES:
                return "kcal";
            case DISTANCE_PLAN:
                return distanceUnit$default(false, 1, null);
            case AVG_HEART_RATE:
                return context.getString(R.string.bpm);
            case MAX_HEART_RATE:
                return context.getString(R.string.bpm);
            case ELEVATION_GAIN:
                return lengthUnitShort();
            default:
                return null;
        }
    }

    /**
     * The string is parsed once to keep its time for formatTime, and parsed again to find its
     * calendar day in AppConfig's default zone. That day is compared with today's start in the
     * same zone.
     */
    public static final String formatRelativeDateTime(String dateTimeString, Context context) {
        Intrinsics.checkNotNullParameter(dateTimeString, "date");
        Intrinsics.checkNotNullParameter(context, "context");
        AppConfig.Companion companion = AppConfig.Companion;
        DateTime dateTime = DateTime.parse(dateTimeString, companion.getUtcDateTimeFormat());
        // Cutting both values to the start of the day lets an evening time still match today's
        // midnight.
        DateTime dayStart = DateTime.parse(dateTimeString, companion.getUtcDateTimeFormat()).withZone(companion.getDefaultZone()).withTimeAtStartOfDay();
        DateTime today = DateTime.now(companion.getDefaultZone()).withTimeAtStartOfDay();
        if (dayStart.isEqual(today)) {
            StringBuilder sb = new StringBuilder();
            String string = context.getString(R.string.today);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.today)");
            String lowerCase = string.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
            sb.append(lowerCase);
            sb.append(", ");
            Intrinsics.checkNotNullExpressionValue(dateTime, "dateTime");
            sb.append(formatTime(dateTime));
            return sb.toString();
        } else if (dayStart.plusDays(1).isEqual(today)) {
            StringBuilder sb = new StringBuilder();
            String string = context.getString(R.string.yesterday);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.yesterday)");
            String lowerCase = string.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
            sb.append(lowerCase);
            sb.append(", ");
            Intrinsics.checkNotNullExpressionValue(dateTime, "dateTime");
            sb.append(formatTime(dateTime));
            return sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(formatDayMonth(dateTimeString));
            sb.append(", ");
            Intrinsics.checkNotNullExpressionValue(dateTime, "dateTime");
            sb.append(formatTime(dateTime));
            return sb.toString();
        }
    }

    /**
     * A null heart rate yields null. A null reference yields the bare value followed by the bpm
     * label from resources.
     */
    public static final String formatHeartRate(Integer heartRate, Integer referenceHeartRate, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (heartRate == null) {
            return null;
        }
        String string = context.getString(R.string.bpm);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.bpm)");
        if (referenceHeartRate == null) {
            return heartRate + " " + string;
        }
        // Percentage difference from the reference value
        int percentDiff = MathKt.roundToInt((double) heartRate.intValue() / referenceHeartRate.intValue() * 100) - 100;
        // For example, 150 against 120 gives 1.25 × 100 = 125, minus 100 is 25, shown as "(+25%)".
        // 114 against 120 gives 95, so -5, and the minus comes from the number, which is why only
        // the positive branch adds a sign.
        if (percentDiff == 0) {
            return heartRate + " " + string;
        } else if (percentDiff < 0) {
            return heartRate + " " + string + " (" + percentDiff + "%)";
        } else {
            return heartRate + " " + string + " (+" + percentDiff + "%)";
        }
    }

    /**
     * Negative seconds yield null. For 3725 the result is 01:02:05. Hours are not wrapped, so 100
     * or more hours print three digits, because padTwoDigits only pads one-character strings.
     */
    public static final String formatDuration(int i) {
        long seconds = i;
        if (seconds < 0L) {
            return null;
        }
        Duration durationSeconds = Duration.standardSeconds(seconds);
        return padTwoDigits(String.valueOf(durationSeconds.getStandardHours())) + ':' + padTwoDigits(String.valueOf(durationSeconds.getStandardMinutes() % 60)) + ':' + padTwoDigits(String.valueOf(durationSeconds.getStandardSeconds() % 60));
    }

    /**
     * In metric mode it divides by 0.001, storing thousandths, so 72.5 becomes 72500; roundToInt
     * absorbs float error such as 72499.99. In pound mode it divides by AppConfig's
     * kilograms-to-pounds factor instead.
     */
    public static final int toRawWeight(float f) {
        return MathKt.roundToInt(f / (SettingsCache.INSTANCE.isWeightEnabled() ? AppConfig.Companion.getKilogramsToPounds() : 0.001f));
    }

    public static final String weightUnit() {
        return SettingsCache.INSTANCE.isWeightEnabled() ? "lbs" : "kg";
    }

    /**
     * Reverses toRawWeight under the same flag: in metric mode 72500 × 0.001 gives 72.5, and
     * NumberUtilsKt.roundToDecimals keeps one decimal. Null input yields null.
     */
    public static final Float toDisplayWeight(Integer num) {
        if (num == null) {
            return null;
        }
        num.intValue();
        return SettingsCache.INSTANCE.isWeightEnabled() ? NumberUtilsKt.roundToDecimals(num.intValue() * AppConfig.Companion.getKilogramsToPounds(), 1) : NumberUtilsKt.roundToDecimals(num.intValue() * 0.001f, 1);
    }

    /**
     * The country code is lowercased, and each hash value only gates an exact equals check, so
     * only "us", "mm" and "lr" return true. An empty country or any other code returns false.
     */
    public static final boolean isImperialCountry(Locale locale) {
        Intrinsics.checkNotNullParameter(locale, "locale");
        String country = locale.getCountry();
        Intrinsics.checkNotNullExpressionValue(country, "locale.country");
        String lowerCase = country.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
        int hashCode = lowerCase.hashCode();
        if (hashCode != 3462) {
            if (hashCode != 3488) {
                return hashCode == 3742 && lowerCase.equals("us");
            }
            return lowerCase.equals("mm");
        }
        return lowerCase.equals("lr");
    }

    /**
     * Passes any text that Kotlin's toIntOrNull accepts, including a signed "-5"; blank text or a
     * value outside int range fails.
     */
    public static final boolean isValidTime(String time) {
        Intrinsics.checkNotNullParameter(time, "time");
        return StringsKt.toIntOrNull(time) != null;
    }

    public static final boolean areValidTimeParts(List<String> timeSplitted) {
        Intrinsics.checkNotNullParameter(timeSplitted, "timeSplitted");
        // True only for a non-empty list whose parts all parse
        boolean allValid = false;
        // The loop stops at the first part that does not parse, so ["12","3a","7"] returns false
        // at "3a". An empty list never enters the loop, so the result stays false.
        for (String part : timeSplitted) {
            if (StringsKt.toIntOrNull(part) != null) {
                allValid = true;
            } else {
                allValid = false;
            }
            if (!allValid) {
                break;
            }
        }
        return allValid;
    }

    /**
     * Converts to the JVM default zone, leaves the hour unpadded and pads the minute, giving 9:05
     * or 14:30.
     */
    public static final String formatTime(DateTime dateTime) {
        Intrinsics.checkNotNullParameter(dateTime, "date");
        DateTime localTime = dateTime.withZone(DateTimeZone.getDefault());
        return localTime.hourOfDay().get() + ":" + (String.valueOf(localTime.minuteOfHour().get()).length() == 1 ? Intrinsics.stringPlus("0", Integer.valueOf(localTime.minuteOfHour().get())) : String.valueOf(localTime.minuteOfHour().get()));
    }

    /**
     * With the elevation flag set it delegates to formatFeetInches; otherwise it rounds the
     * centimeters to a whole number. Null yields null.
     */
    public static final String formatHeight(Float f) {
        if (f == null) {
            return null;
        }
        if (SettingsCache.INSTANCE.isElevationEnabled()) {
            return formatFeetInches(f.floatValue());
        }
        return String.valueOf(MathKt.roundToInt(f.floatValue()));
    }

    /**
     * Trims the text and turns a comma into a dot, so "1,5" parses as 1.5. In metric mode that is
     * read as kilometers and returned as 1500; with the distance flag set it is divided by
     * metersToMiles. Null or unparsable text returns null.
     */
    public static final Float parseDistance(String distanceStr) {
        Float f = null;
        if (distanceStr != null) {
            String trimmed = StringsKt.trim((CharSequence) distanceStr).toString();
            if (trimmed != null) {
                String normalized = StringsKt.replace(trimmed, ",", ".", false);
                if (normalized != null) {
                    Number numberOrNull = StringsKt.toFloatOrNull(normalized);
                    if (numberOrNull != null) {
                        float floatValue = numberOrNull.floatValue();
                        f = SettingsCache.INSTANCE.isDistanceEnabled() ? floatValue / AppConfig.Companion.getMetersToMiles() : floatValue * 1000;
                    }
                }
            }
        }
        return f;
    }

    /**
     * Reverses parseDistance for pre-filling an input. For 1500 the value is 1.5, which is not
     * whole and so passes through localizeDecimal; 2000 gives "2.0" straight from String.valueOf.
     * Null or zero yields null, so the field stays empty.
     */
    public static final String formatDistanceInput(Float meters) {
        float floatValue;
        if (meters == null || Intrinsics.areEqual(meters, 0.0f)) {
            return null;
        }
        if (SettingsCache.INSTANCE.isDistanceEnabled()) {
            floatValue = meters.floatValue() * AppConfig.Companion.getMetersToMiles();
        } else {
            floatValue = meters.floatValue() / 1000;
        }
        boolean isWhole = NumberUtilsKt.isWholeNumber(floatValue);
        String valueOf = String.valueOf(floatValue);
        if (!isWhole) {
            return NumberUtilsKt.localizeDecimal(valueOf);
        }
        return valueOf;
    }

    /**
     * Expects hours:minutes:seconds, so "01:02:05" gives 3600 + 120 + 5 = 3725. Null or blank text
     * yields null. Fewer than three parts throws IndexOutOfBoundsException, non-digits throw
     * NumberFormatException, and any parts after the third are ignored.
     */
    public static final Integer parseDuration(String str) {
        if (str == null || StringsKt.isBlank(str)) {
            return null;
        }
        List parts = StringsKt.split((CharSequence) str, new String[]{":"}, false, 0);
        return Integer.valueOf((Integer.parseInt((String) parts.get(0)) * 3600) + (Integer.parseInt((String) parts.get(1)) * 60) + Integer.parseInt((String) parts.get(2)));
    }

    /**
     * Trims the text and handles commas the same way as parseDistance. The parsed number is
     * multiplied by AppConfig's feet-to-meters factor only when the elevation flag is set.
     */
    public static final Float parseWeight(String distanceStr) {
        Float f = null;
        if (distanceStr != null) {
            String trimmed = StringsKt.trim((CharSequence) distanceStr).toString();
            if (trimmed != null) {
                String normalized = StringsKt.replace(trimmed, ",", ".", false);
                if (normalized != null) {
                    Number numberOrNull = StringsKt.toFloatOrNull(normalized);
                    if (numberOrNull != null) {
                        float floatValue = numberOrNull.floatValue();
                        f = SettingsCache.INSTANCE.isElevationEnabled() ? floatValue * AppConfig.Companion.getFeetToMeters() : floatValue;
                    }
                }
            }
        }
        return f;
    }

    /**
     * Reverses parseWeight by dividing by the same factor under the same flag, then rounds to a
     * whole number. Null yields null.
     */
    public static final Integer toWholeWeight(Float f) {
        if (f == null) {
            return null;
        }
        if (SettingsCache.INSTANCE.isElevationEnabled()) {
            return Integer.valueOf(MathKt.roundToInt(f.floatValue() / AppConfig.Companion.getFeetToMeters()));
        }
        return Integer.valueOf(MathKt.roundToInt(f.floatValue()));
    }

    /**
     * Null or zero gives null when nullIfEmpty is set, otherwise "-". Any other value takes one of
     * three paths: the short form in whole yards or meters, the mile tiers, or the kilometer
     * tiers.
     */
    public static final String formatDistance(Float f, boolean withUnit, boolean nullIfEmpty, boolean shortDistance) {
        if ((f == null || Intrinsics.areEqual(f, 0.0f)) && nullIfEmpty) {
            return null;
        }
        if (f != null && !Intrinsics.areEqual(f, 0.0f)) {
            boolean isDistanceEnabled = SettingsCache.INSTANCE.isDistanceEnabled();
            if (shortDistance) {
                if (isDistanceEnabled) {
                    if (!withUnit) {
                        // Short distances in imperial mode divide meters by this fixed factor
                        // and round to whole yards, so 100 m gives 109 yd.
                        return String.valueOf(MathKt.roundToInt((float) (f.floatValue() / 0.9140767824497257)));
                    }
                    return MathKt.roundToInt((float) (f.floatValue() / 0.9140767824497257)) + " yd";
                } else if (!withUnit) {
                    return String.valueOf(MathKt.roundToInt(f.floatValue()));
                } else {
                    return MathKt.roundToInt(f.floatValue()) + " m";
                }
            } else if (isDistanceEnabled) {
                // The mile tiers test the converted value. From 10 miles it shows whole miles,
                // from 1 mile one decimal, and below 1 mile it falls back to rounded meters with
                // an "m" label, not yards.
                if (f.floatValue() * AppConfig.Companion.getMetersToMiles() >= 10.0f) {
                    if (withUnit) {
                        return MathKt.roundToInt(f.floatValue() * AppConfig.Companion.getMetersToMiles()) + " mi";
                    }
                    return String.valueOf(MathKt.roundToInt(f.floatValue() * AppConfig.Companion.getMetersToMiles()));
                } else if (f.floatValue() * AppConfig.Companion.getMetersToMiles() >= 1.0f) {
                    if (withUnit) {
                        // "%.1f" rounds to one decimal using the default locale's separator, and
                        // the result then passes through NumberUtilsKt.localizeDecimal.
                        String formatted = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(f.floatValue() * AppConfig.Companion.getMetersToMiles())}, 1));
                        Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                        return NumberUtilsKt.localizeDecimal(Intrinsics.stringPlus(StringsKt.replace(formatted, Intrinsics.stringPlus(NumberUtilsKt.getDecimalSeparator2(), "00"), "", false), " mi"));
                    }
                    String formatted = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(f.floatValue() * AppConfig.Companion.getMetersToMiles())}, 1));
                    Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                    return NumberUtilsKt.localizeDecimal(StringsKt.replace(formatted, "{" + NumberUtilsKt.getDecimalSeparator2() + "00", "", false));
                } else if (withUnit) {
                    return NumberUtilsKt.localizeDecimal(MathKt.roundToInt(f.floatValue()) + " m");
                } else {
                    return NumberUtilsKt.localizeDecimal(String.valueOf(MathKt.roundToInt(f.floatValue())));
                }
            } else if (f.floatValue() >= 10000.0f) {
                if (withUnit) {
                    // From 10000 m the kilometers are rounded to a whole number, so 12400 m gives
                    // "12 km".
                    return MathKt.roundToInt(f.floatValue() / 1000) + " km";
                }
                return String.valueOf(MathKt.roundToInt(f.floatValue() / 1000));
            } else if (f.floatValue() >= 1000.0f) {
                if (withUnit) {
                    // Between 1000 and 10000 m one decimal is kept, so 1500 m gives "1.5 km"
                    // before localizeDecimal.
                    String formatted = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(f.floatValue() / 1000)}, 1));
                    Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                    return NumberUtilsKt.localizeDecimal(Intrinsics.stringPlus(StringsKt.replace(formatted, Intrinsics.stringPlus(NumberUtilsKt.getDecimalSeparator2(), "00"), "", false), " km"));
                }
                String formatted = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(f.floatValue() / 1000)}, 1));
                Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                return NumberUtilsKt.localizeDecimal(StringsKt.replace(formatted, "{" + NumberUtilsKt.getDecimalSeparator2() + "00", "", false));
            } else if (withUnit) {
                // Under 1000 m it shows rounded meters, so 456.6 gives "457 m".
                return NumberUtilsKt.localizeDecimal(MathKt.roundToInt(f.floatValue()) + " m");
            } else {
                return NumberUtilsKt.localizeDecimal(String.valueOf(MathKt.roundToInt(f.floatValue())));
            }
        }
        // Reached only when the value is null or zero and nullIfEmpty is false.
        return "-";
    }

    /**
     * Each mask bit restores one default: 1 sets withUnit to true, 2 sets nullIfEmpty to false,
     * and 4 sets shortDistance to false. handler is never read.
     */
    public static String formatDistance$default(Float f, boolean withUnit, boolean nullIfEmpty, boolean shortDistance, int mask, Object handler) {
        if ((mask & 1) != 0) {
            withUnit = true;
        }
        if ((mask & 2) != 0) {
            nullIfEmpty = false;
        }
        if ((mask & 4) != 0) {
            shortDistance = false;
        }
        return formatDistance(f, withUnit, nullIfEmpty, shortDistance);
    }

    /**
     * Handles null and zero like formatDistance, but the long form always shows two decimals with
     * no size tiers, and the short form casts instead of rounding.
     */
    public static final String formatDistanceRounded(Float f, boolean withUnit, boolean nullIfEmpty, boolean shortDistance) {
        if ((f == null || Intrinsics.areEqual(f, 0.0f)) && nullIfEmpty) {
            return null;
        }
        if (f != null && !Intrinsics.areEqual(f, 0.0f)) {
            boolean isDistanceEnabled = SettingsCache.INSTANCE.isDistanceEnabled();
            if (shortDistance) {
                if (isDistanceEnabled) {
                    if (!withUnit) {
                        // Unlike formatDistance, this truncates toward zero instead of rounding,
                        // so 109.9 m gives "120 yd" here.
                        return String.valueOf((int) (f.floatValue() / 0.9140767824497257));
                    }
                    return ((int) (f.floatValue() / 0.9140767824497257)) + " yd";
                } else if (!withUnit) {
                    // The int cast truncates toward zero, so 99.9 m gives "99 m" where
                    // formatDistance would give "100 m".
                    return String.valueOf((int) f.floatValue());
                } else {
                    return ((int) f.floatValue()) + " m";
                }
            } else if (isDistanceEnabled) {
                if (withUnit) {
                    // The value is rounded with roundToHundredths before "%.2f", so the printed
                    // digits match that rounding, and the unit suffix is added before
                    // localizeDecimal.
                    String formatted = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(NumberUtilsKt.roundToHundredths(f.floatValue() * AppConfig.Companion.getMetersToMiles()))}, 1));
                    Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                    return NumberUtilsKt.localizeDecimal(Intrinsics.stringPlus(formatted, " mi"));
                }
                String formatted = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(NumberUtilsKt.roundToHundredths(f.floatValue() * AppConfig.Companion.getMetersToMiles()))}, 1));
                Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                return NumberUtilsKt.localizeDecimal(formatted);
            } else if (withUnit) {
                // For example, 1234 m gives 1.234 km, rounded to 1.23 and shown as "1.23 km"; 50 m
                // shows "0.05 km".
                String formatted = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(NumberUtilsKt.roundToHundredths(f.floatValue() / 1000.0f))}, 1));
                Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                return NumberUtilsKt.localizeDecimal(Intrinsics.stringPlus(formatted, " km"));
            } else {
                String formatted = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(NumberUtilsKt.roundToHundredths(f.floatValue() / 1000.0f))}, 1));
                Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                return NumberUtilsKt.localizeDecimal(formatted);
            }
        }
        // Reached only when the value is null or zero and nullIfEmpty is false.
        return "-";
    }

    /**
     * The mask bits mean the same as in formatDistance$default: 1 sets withUnit, 2 clears
     * nullIfEmpty, and 4 clears shortDistance.
     */
    public static String formatDistanceRounded$default(Float f, boolean withUnit, boolean nullIfEmpty, boolean shortDistance, int mask, Object handler) {
        if ((mask & 1) != 0) {
            withUnit = true;
        }
        if ((mask & 2) != 0) {
            nullIfEmpty = false;
        }
        if ((mask & 4) != 0) {
            shortDistance = false;
        }
        return formatDistanceRounded(f, withUnit, nullIfEmpty, shortDistance);
    }

    /**
     * The input is minutes, so 125 splits into 2 and 5. Prefixing "00" and keeping the last two
     * characters turns 5 into "05" and leaves 45 as "45", giving "2:05 h".
     */
    public static final String formatMinutesAsHours(Integer num) {
        if (num == null) {
            return null;
        }
        return (num.intValue() / 60) + ":" + StringsKt.takeLast(Intrinsics.stringPlus("00", Integer.valueOf(num.intValue() % 60)), 2) + " h";
    }

    /**
     * The input is seconds, and leftover seconds are dropped, so 3725 gives "1:02 h". Null or zero
     * gives null when nullIfEmpty is set, otherwise "-".
     */
    public static final String formatHoursMinutes(Integer num, boolean nullIfEmpty) {
        if ((num == null || num.intValue() == 0) && nullIfEmpty) {
            return null;
        }
        if (num == null || num.intValue() == 0) {
            return "-";
        }
        return (num.intValue() / 3600) + ":" + StringsKt.takeLast(Intrinsics.stringPlus("00", Integer.valueOf((num.intValue() % 3600) / 60)), 2) + " h";
    }

    /**
     * Only a null time can return null; zero gives "-" even when nullIfMissing is set. For 3725
     * the result is "01:02:05", and under an hour the hours are left out, so 125 gives "02:05".
     */
    public static final String formatClock(Integer time, boolean nullIfMissing) {
        if (time == null && nullIfMissing) {
            return null;
        }
        if (time != null && time.intValue() != 0) {
            int hours = time.intValue() / 3600;
            int minutes = (time.intValue() % 3600) / 60;
            int seconds = time.intValue() % 60;
            String hoursText = StringsKt.takeLast(Intrinsics.stringPlus("00", Integer.valueOf(hours)), 2);
            String minutesText = StringsKt.takeLast(Intrinsics.stringPlus("00", Integer.valueOf(minutes)), 2);
            String secondsText = StringsKt.takeLast(Intrinsics.stringPlus("00", Integer.valueOf(seconds)), 2);
            if (hours > 0) {
                return hoursText + ':' + minutesText + ':' + secondsText;
            }
            return minutesText + ':' + secondsText;
        }
        return "-";
    }

    /**
     * For 3725 the result is "1 h 2 min". Under an hour only minutes show, so 59 seconds gives "0
     * min". Null or zero gives "-".
     */
    public static final String formatDurationShort(Integer num) {
        if (num != null && num.intValue() != 0) {
            int hours = num.intValue() / 3600;
            int minutes = (num.intValue() % 3600) / 60;
            if (hours > 0) {
                return hours + " h " + minutes + " min";
            }
            return minutes + " min";
        }
        return "-";
    }

    /**
     * Bit 1 of mask sets nullIfMissing to false; handler is never read.
     */
    public static String formatElapsedTime$default(Integer num, boolean nullIfMissing, int mask, Object handler) {
        if ((mask & 1) != 0) {
            nullIfMissing = false;
        }
        return formatElapsedTime(num, nullIfMissing);
    }

    /**
     * Pads like formatClock but always shows three fields, so 125 gives "00:02:05". Zero gives
     * "-", and null gives null only when nullIfMissing is set.
     */
    public static final String formatElapsedTime(Integer time, boolean nullIfMissing) {
        if (time == null && nullIfMissing) {
            return null;
        }
        if (time != null && time.intValue() != 0) {
            int hours = time.intValue() / 3600;
            int minutes = (time.intValue() % 3600) / 60;
            int seconds = time.intValue() % 60;
            return StringsKt.takeLast(Intrinsics.stringPlus("00", Integer.valueOf(hours)), 2) + ':' + StringsKt.takeLast(Intrinsics.stringPlus("00", Integer.valueOf(minutes)), 2) + ':' + StringsKt.takeLast(Intrinsics.stringPlus("00", Integer.valueOf(seconds)), 2);
        }
        return "-";
    }

    /**
     * Pads only a one-character string: "7" becomes "07", while empty and longer strings come back
     * unchanged.
     */
    public static final String padTwoDigits(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        if (str.length() == 1) {
            return Intrinsics.stringPlus("0", str);
        }
        return str;
    }

    /**
     * Joins the result of CalendarRangeKt.monthName with the year of era, separated by a space.
     */
    public static final String formatDateWithYear(Context context, DateTime date) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(date, "date");
        int year = date.yearOfEra().get();
        return CalendarRangeKt.monthName(date, context) + ' ' + year;
    }

    /**
     * Gives the day number unpadded, then the full month name in the default locale, then the year
     * of era.
     */
    public static final String formatFullDate(DateTime date) {
        Intrinsics.checkNotNullParameter(date, "date");
        int day = date.dayOfMonth().get();
        String monthOfYear = date.monthOfYear().getAsText(Locale.getDefault());
        int year = date.yearOfEra().get();
        return day + " " + monthOfYear + " " + year;
    }

    /**
     * The millis are read as a UTC instant and shown in the JVM default zone. formatDayLabel
     * already ends in ", ", so the result reads like "<weekday>, 5 <month>, 9:05".
     */
    public static final String formatTimestamp(long millis, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        DateTime time = new DateTime(millis, DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
        Intrinsics.checkNotNullExpressionValue(time, "date");
        return formatDayLabel(time, context) + formatDayAndMonth(time) + ", " + formatTime(time);
    }

    /**
     * Builds the same text as formatTimestamp. The day label, day and month come from the date's
     * own zone, while formatTime converts the time to the default zone.
     */
    public static final String formatDateTime(DateTime date, Context context) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(context, "context");
        return formatDayLabel(date, context) + formatDayAndMonth(date) + ", " + formatTime(date);
    }

    /**
     * Parses dd-MM-yyyy with a default-locale SimpleDateFormat. Calendar field 2 with style 2
     * means MONTH in LONG form, so the result is the unpadded day followed by the full month name.
     */
    public static final String formatDayMonth(String dateString) {
        try {
            Intrinsics.checkNotNullParameter(dateString, "date");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(dateString));
            String monthName = calendar.getDisplayName(2, 2, Locale.getDefault());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d", Locale.getDefault());
            return simpleDateFormat.format(calendar.getTime()) + ' ' + ((Object) monthName);
        } catch (ParseException e) {
            // sneakyThrow rethrows the ParseException as it is, though the method declares no
            // checked exception, so malformed input reaches the caller as that ParseException.
            throw sneakyThrow(e);
        }
    }

    /**
     * The today check compares the input text with today's dd-MM-yyyy text, so it matches only
     * that exact zero-padded form. Any other date gives the full weekday name (field 7 is
     * DAY_OF_WEEK, style 2 is LONG) followed by ", ".
     */
    public static final String formatRelativeDay(String dateTimeString, Context context) {
        try {
            Intrinsics.checkNotNullParameter(dateTimeString, "date");
            Intrinsics.checkNotNullParameter(context, "context");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(dateTimeString));
            Date time = Calendar.getInstance().getTime();
            if (Intrinsics.areEqual(dateTimeString, new SimpleDateFormat("dd-MM-yyyy").format(time))) {
                return Intrinsics.stringPlus(context.getString(R.string.today), ", ");
            }
            return Intrinsics.stringPlus(calendar.getDisplayName(7, 2, Locale.getDefault()), ", ");
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    public static final String formatLocalizedDayLabel(String dateString, Context context) {
        try {
            Intrinsics.checkNotNullParameter(dateString, "date");
            Intrinsics.checkNotNullParameter(context, "context");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(dateString));
            Date time = Calendar.getInstance().getTime();
            if (Intrinsics.areEqual(dateString, new SimpleDateFormat("dd-MM-yyyy").format(time))) {
                return Intrinsics.stringPlus(context.getString(R.string.today), ", ");
            }
            // Compares the exact, case-sensitive country code of the default locale against "PL".
            if (Intrinsics.areEqual(Locale.getDefault().getCountry(), "PL")) {
                // Sunday, Wednesday and Saturday use app strings in Polish
                int dayOfWeek = calendar.get(7);
                // Calendar day-of-week values 1, 4 and 7 are Sunday, Wednesday and Saturday. Those
                // three use app strings, and every other day uses the platform's full weekday
                // name.
                if (dayOfWeek != 1) {
                    if (dayOfWeek != 4) {
                        if (dayOfWeek != 7) {
                            return Intrinsics.stringPlus(calendar.getDisplayName(7, 2, Locale.getDefault()), ", ");
                        }
                        return Intrinsics.stringPlus(context.getString(R.string.saturday), ", ");
                    }
                    return Intrinsics.stringPlus(context.getString(R.string.wednesday), ", ");
                }
                return Intrinsics.stringPlus(context.getString(R.string.sunday), ", ");
            }
            return Intrinsics.stringPlus(calendar.getDisplayName(7, 2, Locale.getDefault()), ", ");
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Compares the dd-MM-yyyy text of now, in the default zone, with the date's own day text.
     * withTimeAtStartOfDay keeps the same calendar date, so it does not change that text.
     */
    public static final String formatDayLabel(DateTime dateTime, Context context) {
        Intrinsics.checkNotNullParameter(dateTime, "date");
        Intrinsics.checkNotNullParameter(context, "context");
        if (Intrinsics.areEqual(DateTime.now().toString("dd-MM-yyyy"), dateTime.withTimeAtStartOfDay().toString("dd-MM-yyyy"))) {
            return Intrinsics.stringPlus(context.getString(R.string.today), ", ");
        }
        return Intrinsics.stringPlus(dateTime.dayOfWeek().getAsText(Locale.getDefault()), ", ");
    }

    /**
     * Gives the day of month as text, a space, then the full month name in the default locale,
     * with no year.
     */
    public static final String formatDayAndMonth(DateTime date) {
        Intrinsics.checkNotNullParameter(date, "date");
        String month = date.monthOfYear().getAsText(Locale.getDefault());
        StringBuilder sb = new StringBuilder().append(date.dayOfMonth().getAsText(Locale.getDefault())).append(' ');
        return sb.append(month).toString();
    }

    /**
     * Same layout as formatDayAndMonth, but with the short month name lowercased using the default
     * locale.
     */
    public static final String formatDayAndShortMonth(DateTime date) {
        Intrinsics.checkNotNullParameter(date, "date");
        String monthShort = date.monthOfYear().getAsShortText(Locale.getDefault());
        StringBuilder sb = new StringBuilder().append(date.dayOfMonth().getAsText(Locale.getDefault())).append(' ');
        Intrinsics.checkNotNullExpressionValue(monthShort, "monthShort");
        String lowerCase = monthShort.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
        return sb.append(lowerCase).toString();
    }

    /**
     * Null yields an empty string. With the elevation flag set the value is divided by the
     * feet-to-meters factor and rounded; otherwise it is rounded as it stands. When withUnit is
     * false the space stays, so the result ends like "12 ".
     */
    public static final String formatWholeWithUnit(Float f, boolean withUnit) {
        if (f == null) {
            return "";
        }
        float floatValue = f.floatValue();
        boolean isElevationEnabled = SettingsCache.INSTANCE.isElevationEnabled();
        int round = MathKt.roundToInt(isElevationEnabled ? floatValue / AppConfig.Companion.getFeetToMeters() : floatValue);
        if (isElevationEnabled) {
            return round + " " + (withUnit ? lengthUnitShort() : "");
        }
        return round + " " + (withUnit ? lengthUnitShort() : "");
    }

    /**
     * Bit 1 of mask sets withUnit to true; handler is never read.
     */
    public static String formatWholeWithUnit$default(Float f, boolean withUnit, int mask, Object handler) {
        if ((mask & 1) != 0) {
            withUnit = true;
        }
        return formatWholeWithUnit(f, withUnit);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure the cast to T is unchecked and the original exception is thrown
        // unchanged. The declared RuntimeException return type lets callers write throw
        // sneakyThrow(e), and the method never returns normally.
        throw (T) thrown;
    }
}

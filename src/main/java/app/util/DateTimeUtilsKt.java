/*
 * Turns timestamps into display strings. timeAgo renders a UTC date-time string as elapsed time
 * with localized labels, and nowFormatted renders the current time in the configured default zone.
 */
package app.util;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Years;

import app.config.AppConfig;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;

public final class DateTimeUtilsKt {

    /**
     * Reports only the largest non-zero unit, checked in the order years, months, days, hours,
     * minutes, seconds. For example, 2 hours 5 minutes ago gives "2 " plus the hour_ago text. A
     * future timestamp makes every count negative, so it falls through to the now text.
     */
    public static final String timeAgo(String str, Context context) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        DateTime utc = DateTime.now(DateTimeZone.UTC);
        DateTime parseTime = AppConfig.Companion.getUtcDateTimeFormat().parseDateTime(str);
        int years = Years.yearsBetween(parseTime, utc).getYears();
        int months = Months.monthsBetween(parseTime, utc).getMonths();
        int days = Days.daysBetween(parseTime, utc).getDays();
        int hours = Hours.hoursBetween(parseTime, utc).getHours() % 24;
        int minutes = Minutes.minutesBetween(parseTime, utc).getMinutes() % 60;
        int seconds = Seconds.secondsBetween(parseTime, utc).getSeconds() % 60;
        if (years > 0) {
            // With a null context each label is null, which concatenation and String.valueOf turn
            // into the text "null".
            String overYearAgo = context != null ? context.getString(R.string.over_year_ago) : null;
            return String.valueOf(overYearAgo);
        }
        if (months > 0) {
            String monthAgo = context != null ? context.getString(R.string.month_ago) : null;
            return months + " " + monthAgo;
        }
        // Exactly one day uses the singular day_ago resource, and two or more days use days_ago.
        if (days == 1) {
            String dayAgo = context != null ? context.getString(R.string.day_ago) : null;
            return days + " " + dayAgo;
        }
        if (days > 0) {
            String daysAgo = context != null ? context.getString(R.string.days_ago) : null;
            return days + " " + daysAgo;
        }
        if (hours > 0) {
            String hourAgo = context != null ? context.getString(R.string.hour_ago) : null;
            return hours + " " + hourAgo;
        }
        if (minutes > 0) {
            String minAgo = context != null ? context.getString(R.string.min_ago) : null;
            return minutes + " " + minAgo;
        }
        if (seconds > 0) {
            String secAgo = context != null ? context.getString(R.string.sec_ago) : null;
            return seconds + " " + secAgo;
        } else {
            String nowAgo = context != null ? context.getString(R.string.now) : null;
            return String.valueOf(nowAgo);
        }
    }

    public static final String nowFormatted() {
        // The pattern is day-month-year with 24-hour time.
        String formatted = DateTime.now(AppConfig.Companion.getDefaultZone()).toString("dd-MM-yyyy HH:mm:ss");
        Intrinsics.checkNotNullExpressionValue(formatted, "now(ProjectSettings.DEFA\u2026ettings.DATE_TIME_FORMAT)");
        return formatted;
    }
}

/*
 * Works out the date windows the calendar loads and shows, built around AppConfig's calendar fetch
 * range amount and the default locale's first day of the week. Loaded data comes as a TreeMap
 * keyed by date strings. boundaryDate, earliestCalendarDate and latestCalendarDate take its first
 * or last key in string order and parse it with the UTC date format. When the map is null or empty
 * they fall back to the current time or to the default windows. The week helpers snap a date to a
 * week start or end, and the private ones also widen it by the fetch range amount.
 */
package app.util;

import android.content.Context;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import app.config.AppConfig;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;

public final class CalendarRangeKt {
    /**
     * Parses with AppConfig's local date format, not the UTC one used elsewhere here, and compares
     * by date only. The result is negative, zero or positive for before, on or after today, and
     * isAfterToday, isBeforeToday and isToday read only its sign.
     */
    private static final int compareToToday(String str) {
        DateTime parseTime = AppConfig.Companion.getDateFormat().parseDateTime(str).withTimeAtStartOfDay();
        DateTimeComparator dateComparator = DateTimeComparator.getDateOnlyInstance();
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        return dateComparator.compare(parseTime, today);
    }

    /**
     * With the flag set, the end moves forward by one day less than the fetch range amount. With
     * an amount of 7, an end on a Monday becomes the following Sunday, a 7-day span counting the
     * end day. With the flag clear the date is returned unchanged.
     */
    public static final DateTime adjustEnd(DateTime end, boolean clampToToday) {
        Intrinsics.checkNotNullParameter(end, "dateTime");
        if (clampToToday) {
            DateTime plus = end.plusDays(AppConfig.Companion.getCalendarDayFetchRangeAmount() - 1);
            Intrinsics.checkNotNullExpressionValue(plus, "dateTime.plusDays(Projec\u2026ayFetchRangeAmount() - 1)");
            return plus;
        }
        return end;
    }

    /**
     * Reads the flag the opposite way from adjustEnd. A set flag keeps the start, and a clear flag
     * moves it back by the fetch range amount minus one, which is 6 days for an amount of 7.
     */
    public static final DateTime adjustStart(DateTime start, boolean clampToToday) {
        Intrinsics.checkNotNullParameter(start, "dateTime");
        if (clampToToday) {
            return start;
        }
        DateTime minusDays = start.minusDays(AppConfig.Companion.getCalendarDayFetchRangeAmount() - 1);
        Intrinsics.checkNotNullExpressionValue(minusDays, "dateTime.minusDays(Proje\u2026ayFetchRangeAmount() - 1)");
        return minusDays;
    }

    /**
     * Returns the day just outside the loaded keys. With after set, it is the last key in sorted
     * string order plus one day, and otherwise the first key minus one day. A null or empty map,
     * or a blank key, gives the current moment instead.
     */
    public static final DateTime boundaryDate(boolean after, TreeMap<String, LinkedList<CalendarEntryWrapper>> mapOfStringCalendarEntryWrapper) {
        String k = null;
        if (after) {
            Set<String> keys = mapOfStringCalendarEntryWrapper == null ? null : mapOfStringCalendarEntryWrapper.keySet();
            // A null map or an empty key set leaves k null.
            k = keys == null ? null : CollectionsKt.lastOrNull(keys);
        } else {
            Set<String> keys = mapOfStringCalendarEntryWrapper == null ? null : mapOfStringCalendarEntryWrapper.keySet();
            k = keys == null ? null : CollectionsKt.firstOrNull(keys);
        }
        if (k == null || StringsKt.isBlank(k)) {
            DateTime now = DateTime.now();
            Intrinsics.checkNotNullExpressionValue(now, "now()");
            return now;
        }
        // The key must match AppConfig's UTC date format, or Joda's DateTime.parse throws
        // IllegalArgumentException.
        if (after) {
            DateTime plusDays = DateTime.parse(k, AppConfig.Companion.getUtcDateFormat()).plusDays(1);
            Intrinsics.checkNotNullExpressionValue(plusDays, "parse(lastDateInCalendar\u2026TE_FORMATTER).plusDays(1)");
            return plusDays;
        } else {
            DateTime minusDays = DateTime.parse(k, AppConfig.Companion.getUtcDateFormat()).minusDays(1);
            Intrinsics.checkNotNullExpressionValue(minusDays, "parse(lastDateInCalendar\u2026E_FORMATTER).minusDays(1)");
            return minusDays;
        }
    }

    /**
     * The default end is the fetch range amount ahead of now, then moved forward to the locale's
     * week-end day.
     */
    public static final DateTime defaultEndDate() {
        DateTime now = DateTime.now().plusDays(AppConfig.Companion.getCalendarDayFetchRangeAmount());
        Intrinsics.checkNotNullExpressionValue(now, "now().plusDays(ProjectSe\u2026darDayFetchRangeAmount())");
        // Bit 0 of the mask 1 is set, so weekBoundaryOfWithDefault replaces the false argument
        // with true. The target is therefore weekEndDayIso's day, not Sunday.
        return weekBoundaryOfWithDefault(now, false, 1, null);
    }

    /**
     * The default start is the fetch range amount before now, moved back to the locale's first day
     * of the week, keeping the time of day.
     */
    public static final DateTime defaultStartDate() {
        DateTime now = DateTime.now().minusDays(AppConfig.Companion.getCalendarDayFetchRangeAmount());
        Intrinsics.checkNotNullExpressionValue(now, "now().minusDays(ProjectS\u2026darDayFetchRangeAmount())");
        return weekStartOf(now);
    }

    /**
     * Returns referenceDate unless startA is given and falls on or before referenceDate's day. In
     * that case the result is weekStartBefore(startA), the week start of startA pushed a further
     * fetch range amount into the past.
     */
    public static final DateTime earlierWeekStart(DateTime referenceDate, DateTime startA) {
        Intrinsics.checkNotNullParameter(referenceDate, "<this>");
        return startA == null ? referenceDate : (startA.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) <= 0 ? weekStartBefore(startA) : referenceDate);
    }

    /**
     * The oldest loaded date is the first key in the TreeMap's string order, parsed with the UTC
     * date format. A null or empty map yields defaultStartDate.
     */
    public static final DateTime earliestCalendarDate(TreeMap<String, LinkedList<CalendarEntryWrapper>> sortedCalendarsMap) {
        if (sortedCalendarsMap == null || sortedCalendarsMap.isEmpty()) {
            return defaultStartDate();
        }
        Set<String> keys = sortedCalendarsMap.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "it.keys");
        DateTime parse = DateTime.parse(CollectionsKt.first(CollectionsKt.toMutableList(keys)), AppConfig.Companion.getUtcDateFormat());
        Intrinsics.checkNotNullExpressionValue(parse, "parse(it.keys.toMutableL\u2026tSettings.DATE_FORMATTER)");
        return parse;
    }

    /**
     * The earlier of startA and startB wins, with ties going to startA, and its widened week start
     * is returned if it lies on or before referenceDate's day. Otherwise each candidate is checked
     * alone against the reference, and referenceDate is returned when none qualifies.
     */
    public static final DateTime earliestWeekStart(DateTime referenceDate, DateTime startA, DateTime startB) {
        Intrinsics.checkNotNullParameter(referenceDate, "<this>");
        if (startA == null && startB == null) return referenceDate;
        if (startA != null && startB != null) {
            if (startA.withTimeAtStartOfDay().compareTo(startB.withTimeAtStartOfDay()) <= 0 && startA.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) <= 0) return weekStartBefore(startA);
            if (startB.withTimeAtStartOfDay().compareTo(startA.withTimeAtStartOfDay()) <= 0 && startB.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) <= 0) return weekStartBefore(startB);
        }
        if (startA != null && startA.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) <= 0) return weekStartBefore(startA);
        if (startB != null && startB.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) <= 0) return weekStartBefore(startB);
        return referenceDate;
    }

    /**
     * Converts the locale's first weekday from java.util.Calendar numbering to Joda numbering, so
     * a locale whose weeks start on Sunday gives 7.
     */
    public static final int firstDayOfWeekIso() {
        return toIsoDayOfWeek(Calendar.getInstance().getFirstDayOfWeek());
    }

    /**
     * Integer division truncates the milliseconds, so 1700 ms gives 1 second.
     */
    public static final long toEpochSeconds(String str) {
        Intrinsics.checkNotNullParameter(str, "date");
        DateTime dateTime = DateTime.parse(str, AppConfig.Companion.getUtcDateFormat());
        return dateTime.getMillis() / 1000;
    }

    /**
     * The newest loaded date is the last key in the TreeMap's string order, parsed with the UTC
     * date format. A null or empty map yields defaultEndDate.
     */
    public static final DateTime latestCalendarDate(TreeMap<String, LinkedList<CalendarEntryWrapper>> sortedCalendarsMap) {
        if (sortedCalendarsMap == null || sortedCalendarsMap.isEmpty()) {
            return defaultEndDate();
        }
        Set<String> keys = sortedCalendarsMap.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "it.keys");
        DateTime parse = DateTime.parse(CollectionsKt.last(CollectionsKt.toMutableList(keys)), AppConfig.Companion.getUtcDateFormat());
        Intrinsics.checkNotNullExpressionValue(parse, "parse(it.keys.toMutableL\u2026tSettings.DATE_FORMATTER)");
        return parse;
    }

    /**
     * Works like earliestWeekStart in the other direction. The later of startA and startB, with
     * ties going to startA, wins if it lies on or after referenceDate's day, and weekEndAfter of
     * it is returned. Otherwise each candidate is tried alone, and referenceDate is the result
     * when neither qualifies.
     */
    public static final DateTime latestWeekEnd(DateTime referenceDate, DateTime startA, DateTime startB) {
        Intrinsics.checkNotNullParameter(referenceDate, "<this>");
        if (startA == null && startB == null) { return referenceDate; }
        if (startA != null && startB != null) {
            if (startA.withTimeAtStartOfDay().compareTo(startB.withTimeAtStartOfDay()) >= 0 && startA.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) >= 0) return weekEndAfter(startA);
            if (startB.withTimeAtStartOfDay().compareTo(startA.withTimeAtStartOfDay()) >= 0 && startB.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) >= 0) return weekEndAfter(startB);
        }
        if (startA != null && startA.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) >= 0) return weekEndAfter(startA);
        if (startB != null && startB.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) >= 0) return weekEndAfter(startB);
        return referenceDate;
    }

    /**
     * Returns weekEndAfter(startA) only when startA falls on or after referenceDate's day. In
     * every other case, including a null startA, it returns referenceDate.
     */
    public static final DateTime laterWeekEnd(DateTime referenceDate, DateTime startA) {
        Intrinsics.checkNotNullParameter(referenceDate, "<this>");
        return startA == null ? referenceDate : (startA.withTimeAtStartOfDay().compareTo(referenceDate.withTimeAtStartOfDay()) >= 0 ? weekEndAfter(startA) : referenceDate);
    }

    /**
     * Maps Joda's month number 1 to 12 to its localized name from string resources. Any other
     * value gives an empty string.
     */
    public static final String monthName(DateTime dateTime, Context context) {
        Intrinsics.checkNotNullParameter(dateTime, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        switch (dateTime.getMonthOfYear()) {
            case 1:
                String string = context.getString(R.string.january);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.january)");
                return string;
            case 2:
                String string2 = context.getString(R.string.february);
                Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.february)");
                return string2;
            case 3:
                String string3 = context.getString(R.string.march);
                Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.string.march)");
                return string3;
            case 4:
                String string4 = context.getString(R.string.april);
                Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.string.april)");
                return string4;
            case 5:
                String string5 = context.getString(R.string.may);
                Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.string.may)");
                return string5;
            case 6:
                String string6 = context.getString(R.string.june);
                Intrinsics.checkNotNullExpressionValue(string6, "context.getString(R.string.june)");
                return string6;
            case 7:
                String string7 = context.getString(R.string.july);
                Intrinsics.checkNotNullExpressionValue(string7, "context.getString(R.string.july)");
                return string7;
            case 8:
                String string8 = context.getString(R.string.august);
                Intrinsics.checkNotNullExpressionValue(string8, "context.getString(R.string.august)");
                return string8;
            case 9:
                String string9 = context.getString(R.string.september);
                Intrinsics.checkNotNullExpressionValue(string9, "context.getString(R.string.september)");
                return string9;
            case 10:
                String string10 = context.getString(R.string.october);
                Intrinsics.checkNotNullExpressionValue(string10, "context.getString(R.string.october)");
                return string10;
            case 11:
                String string11 = context.getString(R.string.november);
                Intrinsics.checkNotNullExpressionValue(string11, "context.getString(R.string.november)");
                return string11;
            case 12:
                String string12 = context.getString(R.string.december);
                Intrinsics.checkNotNullExpressionValue(string12, "context.getString(R.string.december)");
                return string12;
            default:
                return "";
        }
    }

    /**
     * Steps forward one day at a time, at most six steps, to the week-end day from weekEndDayIso,
     * then adds the full fetch range amount. With Saturday as the week end and an amount of 7, a
     * Thursday first moves to Saturday and then to the Saturday after it.
     */
    private static final DateTime weekEndAfter(DateTime dateTime) {
        int last = weekEndDayIso();
        DateTime dateTimeToFormat = dateTime;
        while (dateTimeToFormat.dayOfWeek().get() != last) {
            dateTimeToFormat = dateTimeToFormat.plusDays(1);
            Intrinsics.checkNotNullExpressionValue(dateTimeToFormat, "dateTimeToFormat.plusDays(1)");
        }
        DateTime plusDays = dateTimeToFormat.plusDays(AppConfig.Companion.getCalendarDayFetchRangeAmount());
        Intrinsics.checkNotNullExpressionValue(plusDays, "dateTimeToFormat.plusDay\u2026darDayFetchRangeAmount())");
        return plusDays;
    }

    /**
     * Gives the system default zone's current UTC offset in minutes, so daylight saving is
     * reflected. For example, +05:30 is 19800 seconds, which gives 330.
     */
    public static final int currentOffsetMinutes() {
        OffsetDateTime odt = OffsetDateTime.now(ZoneId.systemDefault());
        Intrinsics.checkNotNullExpressionValue(odt, "now(ZoneId.systemDefault())");
        ZoneOffset offset = odt.getOffset();
        Intrinsics.checkNotNullExpressionValue(offset, "odt.offset");
        int seconds = offset.getTotalSeconds();
        return (int) (seconds / 60);
    }

    // Maps a java.util.Calendar day-of-week constant to Joda/ISO numbering (Monday = 1 ... Sunday = 7).
    private static final int toIsoDayOfWeek(int calendarDayOfWeek) {
        switch (calendarDayOfWeek) {
            case Calendar.SUNDAY:    return 7;
            case Calendar.TUESDAY:   return 2;
            case Calendar.WEDNESDAY: return 3;
            case Calendar.THURSDAY:  return 4;
            case Calendar.FRIDAY:    return 5;
            case Calendar.SATURDAY:  return 6;
            case Calendar.MONDAY:
            default:                 return 1;
        }
    }


    /**
     * The week-end day in Joda numbering is Sunday (7) when the locale's weeks start on Monday,
     * and Saturday (6) for every other first day.
     */
    private static final int weekEndDayIso() {
        return Calendar.getInstance().getFirstDayOfWeek() == 2 ? 7 : 6;
    }

    public static final boolean isAfterToday(String str) {
        Intrinsics.checkNotNullParameter(str, "date");
        return compareToToday(str) > 0;
    }

    public static final boolean isBeforeToday(String str) {
        Intrinsics.checkNotNullParameter(str, "date");
        return compareToToday(str) < 0;
    }

    public static final boolean isToday(String str) {
        Intrinsics.checkNotNullParameter(str, "date");
        return compareToToday(str) == 0;
    }

    /**
     * Walks back, at most six steps, to the locale's first day of the week, then subtracts the
     * full fetch range amount. The time of day is kept.
     */
    private static final DateTime weekStartBefore(DateTime dateTime) {
        int first = firstDayOfWeekIso();
        DateTime dateTimeToFormat = dateTime;
        while (dateTimeToFormat.dayOfWeek().get() != first) {
            dateTimeToFormat = dateTimeToFormat.minusDays(1);
            Intrinsics.checkNotNullExpressionValue(dateTimeToFormat, "dateTimeToFormat.minusDays(1)");
        }
        DateTime minusDays = dateTimeToFormat.minusDays(AppConfig.Companion.getCalendarDayFetchRangeAmount());
        Intrinsics.checkNotNullExpressionValue(minusDays, "dateTimeToFormat.minusDa\u2026darDayFetchRangeAmount())");
        return minusDays;
    }

    /**
     * Walks back day by day to the locale's first day of the week, keeping the time of day. A date
     * already on that day is returned unchanged.
     */
    public static final DateTime weekStartOf(DateTime dateTime) {
        Intrinsics.checkNotNullParameter(dateTime, "<this>");
        int first = firstDayOfWeekIso();
        DateTime dateTimeToFormat = dateTime;
        while (dateTimeToFormat.dayOfWeek().get() != first) {
            dateTimeToFormat = dateTimeToFormat.minusDays(1);
            Intrinsics.checkNotNullExpressionValue(dateTimeToFormat, "dateTimeToFormat.minusDays(1)");
        }
        return dateTimeToFormat;
    }

    /**
     * With end set, walks forward to weekEndDayIso's day. With end clear, it always walks to
     * Sunday. A date already on the target day is returned as is.
     */
    public static final DateTime weekBoundaryOf(DateTime dateTime, boolean end) {
        Intrinsics.checkNotNullParameter(dateTime, "<this>");
        int targetDay = end ? weekEndDayIso() : 7;
        DateTime dateTimeToFormat = dateTime;
        while (dateTimeToFormat.dayOfWeek().get() != targetDay) {
            dateTimeToFormat = dateTimeToFormat.plusDays(1);
            Intrinsics.checkNotNullExpressionValue(dateTimeToFormat, "dateTimeToFormat.plusDays(1)");
        }
        return dateTimeToFormat;
    }

    // Uses true for z when bit 0 of i is set.
    public static DateTime weekBoundaryOfWithDefault(DateTime dateTime, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = true;
        }
        return weekBoundaryOf(dateTime, z);
    }
}

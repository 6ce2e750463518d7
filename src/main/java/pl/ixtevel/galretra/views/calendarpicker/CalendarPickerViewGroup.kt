/*
 * Lays out either a month or a single week of calendar entries as rows of day cells, using a map
 * from date-string keys to entry lists. In month mode, showMonth writes the weekday labels and
 * counts how many week rows the map spans. It then gives each row a slice of the map: the first
 * row gets the opening partial week padded backwards with empty days, the last row gets the
 * closing week padded forwards, and the rows in between get seven-day windows counted from the
 * first full week. Every key is built and parsed with AppConfig.getDateFormat(). Week rows are
 * read from child 1 onwards.
 */
package pl.ixtevel.galretra.views.calendarpicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.callback.MessageListener
import app.config.AppConfig
import app.util.CalendarUtils
import app.util.firstDayOfWeekIso
import app.util.setVisible
import app.util.weekBoundaryOfWithDefault
import app.util.weekStartOf
import java.util.Calendar
import java.util.LinkedList
import java.util.SortedMap
import java.util.TreeMap
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.Days
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper

class CalendarPickerViewGroup constructor(context: Context,
                                   attrs: AttributeSet? = null,
                                   defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this (context, attrs, 0)

    /**
     * Walks forward one day at a time from the earliest key until the weekday equals
     * firstDayOfWeekIso(). The result is the earliest date itself when it already opens a week,
     * otherwise at most six days later. Example: an earliest key on a Wednesday, with weeks
     * starting Monday, gives the following Monday.
     */
    private fun findFirstDayOfFullWeek(calendarMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>): DateTime {
        var currentDay = DateTime.parse(calendarMap.firstKey(), AppConfig.getDateFormat())
        val targetDayOfWeek = firstDayOfWeekIso()
        while (currentDay.dayOfWeek().get() != targetDayOfWeek) {
            currentDay = currentDay.plusDays(1)
        }
        return currentDay
    }

    private fun getWeekdayLabel(day: DateTime): String {
        // Joda day-of-week values run from MONDAY (1) to SUNDAY (7), so every real date maps to
        // one of the seven labels.
        return when (day.dayOfWeek().get()) {
            DateTimeConstants.MONDAY -> context.getString(R.string.mon)
            DateTimeConstants.TUESDAY -> context.getString(R.string.tue)
            DateTimeConstants.WEDNESDAY -> context.getString(R.string.wed)
            DateTimeConstants.THURSDAY -> context.getString(R.string.thu)
            DateTimeConstants.FRIDAY -> context.getString(R.string.fri)
            DateTimeConstants.SATURDAY -> context.getString(R.string.sat)
            DateTimeConstants.SUNDAY -> context.getString(R.string.sun)
            else -> ""
        }
    }

    /**
     * Counts week rows from the WEEK_OF_YEAR of the earliest and latest keys. Each key is split on
     * '-' as day, month, year, and one is subtracted from the month because Calendar months are
     * zero-based. Week numbering follows the default Calendar instance.
     */
    private fun countWeeks(calendarMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>): Int {
        val firstDayElements = calendarMap.firstKey().split("-")
        val firstDate = Calendar.getInstance()
        firstDate.set(firstDayElements[2].toInt(), firstDayElements[1].toInt() - 1, firstDayElements[0].toInt())
        val startWeek = firstDate.get(Calendar.WEEK_OF_YEAR)

        val lastDayElements = calendarMap.lastKey().split("-")
        val lastDate = Calendar.getInstance()
        lastDate.set(lastDayElements[2].toInt(), lastDayElements[1].toInt() - 1, lastDayElements[0].toInt())
        val endWeek = lastDate.get(Calendar.WEEK_OF_YEAR)

        // A smaller end week means the range crosses into a new year. Example: start week 49, end
        // week 1 and a maximum of 53 give 1 + (53 - 49) = 5 rows, while start week 53 with end
        // week 1 gives 2.
        return if (endWeek < startWeek) {
            val dayIndicator = Calendar.getInstance()
            dayIndicator.set(Calendar.YEAR, firstDayElements[2].toInt())
            val lastWeekInYear = dayIndicator.getMaximum(Calendar.WEEK_OF_YEAR)
            if (lastWeekInYear == startWeek) endWeek + 1 else endWeek + (lastWeekInYear - startWeek)
        } else {
            // Same-year case: weeks 10 to 14 give 14 - 10 + 1 = 5 rows.
            endWeek - startWeek + 1
        }
    }

    /**
     * The weeks could start during the previous months too, so we need to generate
     * the beginning of the first week.
     */
    private fun fillLeadingDays(calendarMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>): SortedMap<String, LinkedList<CalendarEntryWrapper>> {
        // The row is assembled in a fresh map from CalendarUtils.newCalendarMap(), so the empty
        // padding days added below are never written into the caller's calendarMap.
        val entryPrototype = CalendarUtils.newCalendarMap()
        val firstDayKey = calendarMap.firstKey()
        // First we fill the current day of current week, then we'll fill only days in between
        val firstDayOfWeek = DateTime.parse(firstDayKey, AppConfig.getDateFormat())
        // Real entries run from the earliest key through the week's closing day given by
        // weekBoundaryOfWithDefault, with both ends inclusive.
        entryPrototype.putAll(calendarMap.subMap(firstDayKey,
                true,
                weekBoundaryOfWithDefault(firstDayOfWeek)
                        .toString(AppConfig.getDateFormat()),
                true))
        // Then we fill the rest
        val firstDay = DateTime.parse(firstDayKey, AppConfig.getDateFormat())
        val startOfTheWeek = weekStartOf(firstDay)
        // Padding covers the days from the week start up to, but not including, the earliest key.
        // Example: an earliest key on a Wednesday, with weeks starting Monday, gives 2, so Monday
        // and Tuesday are added as empty lists. A first day that opens the week adds nothing.
        val daysBetween = Days
                .daysBetween(startOfTheWeek, DateTime.parse(firstDayKey, AppConfig.getDateFormat()))
                .days
        if (daysBetween > 0) {
            for (i in 0 until daysBetween) {
                val currentDay = startOfTheWeek.plusDays(i).toString(AppConfig.getDateFormat())
                entryPrototype[currentDay] = LinkedList()
            }
        }
        return entryPrototype
    }

    /**
     * The weeks could end during the next month, so we need to fill the month with trailing days.
     */
    private fun fillTrailingDays(calendarMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>): SortedMap<String, LinkedList<CalendarEntryWrapper>> {
        // Built in a separate map, like the leading row, so the empty trailing days stay out of
        // calendarMap.
        val entryPrototype = CalendarUtils.newCalendarMap()
        val lastDayOfMonthKey = calendarMap.lastKey()
        // First we take the days of the last week from calendarMap
        val lastDayOfMonth = DateTime.parse(lastDayOfMonthKey,
                AppConfig.getDateFormat())
        val startOfWeek = weekStartOf(lastDayOfMonth)
        // Real entries run from the start of the last key's week through the last key, inclusive.
        entryPrototype.putAll(calendarMap.subMap(startOfWeek.toString(AppConfig.getDateFormat()),
                true,
                lastDayOfMonthKey,
                true))
        // Then we fill only days in between
        val lastDay = DateTime.parse(lastDayOfMonthKey, AppConfig.getDateFormat())
        val endOfTheWeek = weekBoundaryOfWithDefault(lastDay)
        // Counting back from the week's closing day, with i starting at 0, adds the days after the
        // last key but not the last key itself. Example: a last key on a Thursday and a Sunday
        // boundary give 3, so Sunday, Saturday and Friday are added as empty lists.
        val daysBetween = Days.daysBetween(lastDay, endOfTheWeek).days
        if (daysBetween > 0) {
            for (i in 0 until daysBetween) {
                val currentDay = endOfTheWeek.minusDays(i).toString(AppConfig.getDateFormat())
                entryPrototype[currentDay] = LinkedList()
            }
        }
        return entryPrototype
    }

    /**
     * Returns full-week row i as an inclusive subMap view of calendarMap, from startPoint + 7i to
     * startPoint + 7i + 6. Example: a startPoint on the 6th with i = 1 covers the 13th to the
     * 19th. When the first full week begins on the 1st, every window shifts one week later.
     */
    private fun getWeekEntries(calendarMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>,
                               startOfTheFullWeek: DateTime,
                               i: Int): SortedMap<String, LinkedList<CalendarEntryWrapper>> {
        // A full week starting on the 1st is already shown as the leading week, so we skip it.
        val startPoint: DateTime = if (startOfTheFullWeek.dayOfMonth().get() == 1) {
            startOfTheFullWeek.plusDays(7)
        } else {
            startOfTheFullWeek
        }
        return calendarMap.subMap(startPoint
                .plusDays(7*i).toString(AppConfig.getDateFormat()),
                true,
                startPoint.plusDays(7*i+6).toString(AppConfig.getDateFormat()),
                true)
    }

    /**
     * Labels the seven header cells from the start of the current week, so the header order comes
     * from weekStartOf and not from the month being shown. The header layout must hold at least
     * seven AppCompatTextView children.
     */
    private fun populateWeekdayHeaders() {
        val now = DateTime.now()
        val startOfWeek = weekStartOf(now)
        for (i in 0 until 7) {
            val day = startOfWeek.plusDays(i)
            setHeaderLabel(i, day)
        }
    }

    private fun setHeaderLabel(position: Int, day: DateTime) {
        (findViewById<LinearLayout>(R.id.weekdayHeaderLayout)
                .getChildAt(position) as AppCompatTextView)
                .text = getWeekdayLabel(day)
    }

    /**
     * Week rows are children 1 to weekCount of this layout, each cast to CalendarPickerWeekView.
     * The weekday headers are rewritten on every call.
     */
    fun showMonth(calendarMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>,
                  calendarPickerCallback: MessageListener) {
        populateWeekdayHeaders()
        val weekCount = countWeeks(calendarMap)

        val startOfTheFullWeek = findFirstDayOfFullWeek(calendarMap)

        // With a count of zero no row is bound, though the visibility of rows 5 and 6 is still
        // updated below. Rows between weekCount + 1 and 4 are not rebound and keep their previous
        // days.
        if (weekCount > 0) {
            val superList = this
            // The loop starts at 1, so getWeekEntries receives i - 2, and row 2 shows the first
            // full week at offset 0.
            for (i in 1..(weekCount)) {
                val currentWeek = superList.getChildAt(i) as CalendarPickerWeekView
                // The first matching branch wins. With a weekCount of 1 the single row gets only
                // the leading days, and with 2 there are no middle rows.
                when (i) {
                    1 ->
                        currentWeek.populateDays(fillLeadingDays(calendarMap),
                                calendarPickerCallback,
                                CalendarPickerDayView.CalendarPickerType.MONTHLY)
                    weekCount ->
                        currentWeek.populateDays(fillTrailingDays(calendarMap),
                                calendarPickerCallback,
                                CalendarPickerDayView.CalendarPickerType.MONTHLY)
                    // The second row shows the first full week
                    else ->
                        currentWeek.populateDays(getWeekEntries(calendarMap, startOfTheFullWeek, i-2),
                                calendarPickerCallback,
                                CalendarPickerDayView.CalendarPickerType.MONTHLY)
                }
            }
        }
        // In every month we see at most 6 weeks,
        // so we hide or show last two weeks depending on amount of days in month
        (getChildAt(5) as CalendarPickerWeekView).setVisible(weekCount >= 5)
        (getChildAt(6) as CalendarPickerWeekView).setVisible(weekCount >= 6)
    }

    /**
     * Binds the whole map to the single row with id calendarPickerChildWeek. A null map still
     * writes the headers but binds no days.
     */
    fun showWeek(calendarMap: SortedMap<String, LinkedList<CalendarEntryWrapper>>?,
                 calendarPickerCallback: MessageListener) {
        populateWeekdayHeaders()
        findViewById<CalendarPickerWeekView>(R.id.calendarPickerChildWeek)
                .populateDays(calendarMap,
                        calendarPickerCallback,
                        CalendarPickerDayView.CalendarPickerType.WEEKLY)
    }

}

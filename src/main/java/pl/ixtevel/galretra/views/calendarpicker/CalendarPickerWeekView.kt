/*
 * Binds one row of day cells to a week's slice of calendar entries and finds cells by tag to query
 * or change their selection. populateDays stores the callback, then walks the map's keys in
 * iteration order, so the nth date goes to the nth child view. The selection helpers locate cells
 * through tags that CalendarPickerDayView builds from a date and a picker type.
 */
package pl.ixtevel.galretra.views.calendarpicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.callback.MessageListener
import java.util.LinkedList
import java.util.SortedMap
import pl.ixtevel.galretra.models.CalendarEntryWrapper

class CalendarPickerWeekView constructor(context: Context,
                                attrs: AttributeSet? = null,
                                defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this (context, attrs, 0)

    /**
     * Assigned at the start of populateDays, before bindDayView reads it. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var calendarPickerCallback: MessageListener

    private fun bindDayView(index: Int,
                            dateKey: String,
                            type: CalendarPickerDayView.CalendarPickerType,
                            calendarMap: SortedMap<String, LinkedList<CalendarEntryWrapper>>) {
        (getChildAt(index) as CalendarPickerDayView).let { dayView ->
            dayView.configure(type, dateKey, calendarMap[dateKey])
            dayView.setBadgeMargins(type)
            dayView.setCallback(calendarPickerCallback)
            dayView.bind(dateKey, calendarMap[dateKey])
        }
    }

    fun hasSelectedDay(type: CalendarPickerDayView.CalendarPickerType) : Boolean {
        // True only when a descendant carries the type's selected tag and is itself selected. If
        // no such view exists, the result is false.
        return when (type) {
            CalendarPickerDayView.CalendarPickerType.WEEKLY ->
                findViewWithTag<CalendarPickerDayView>(CalendarPickerDayView.selectedWeeklyTag)?.isSelected ?: false

            CalendarPickerDayView.CalendarPickerType.MONTHLY ->
                findViewWithTag<CalendarPickerDayView>(CalendarPickerDayView.selectedMonthlyTag)?.isSelected ?: false
        }
    }

    fun selectDay(date: String, type: CalendarPickerDayView.CalendarPickerType) {
        // Nothing happens when no cell in this row carries the tag built from the date and type;
        // the same holds for deselectDay.
        findViewWithTag<CalendarPickerDayView>(CalendarPickerDayView.buildTag(date, type))?.markSelected()
    }

    fun deselectDay(date: String, type: CalendarPickerDayView.CalendarPickerType) {
        findViewWithTag<CalendarPickerDayView>(CalendarPickerDayView.buildTag(date, type))?.deselect()
    }

    fun populateDays(calendarWeekEntries: SortedMap<String, LinkedList<CalendarEntryWrapper>>?,
                     calendarPickerCallback: MessageListener,
                     type: CalendarPickerDayView.CalendarPickerType) {
        this.calendarPickerCallback = calendarPickerCallback
        // A null map leaves every cell as it was; otherwise keys are bound to children by
        // position.
        calendarWeekEntries?.keys?.forEachIndexed { index: Int, dateKey: String ->
            bindDayView(index,
                    dateKey,
                    type,
                    calendarWeekEntries)
        }
    }

}

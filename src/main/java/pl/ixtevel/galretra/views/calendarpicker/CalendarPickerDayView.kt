/*
 * Renders one day cell of a weekly or monthly calendar picker from a date string and that day's
 * list of calendar entries. configure must run before bind, because it stores the picker type and
 * sets the view tag, which bind, handleClick and markSelected all read as a String. bind then sets
 * the day number, clickability, text colour, background and badge, and finally restores the weekly
 * selection. The selected tags live in the companion object, so every instance in the process
 * shares them. A click reports the date through the MessageListener passed to setCallback.
 */
package pl.ixtevel.galretra.views.calendarpicker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.callback.MessageListener
import app.config.AppConfig
import org.joda.time.DateTime
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.models.CalendarEntryWrapper.CalendarEntryType
import pl.ixtevel.galretra.models.enums.CompletionState
import pl.ixtevel.galretra.models.enums.WorkoutPlanType
import pl.ixtevel.galretra.models.responses.Workout
import app.widget.WidgetUtils
import app.util.dpToPx
import app.util.isBeforeToday
import app.util.isToday
import java.util.LinkedList

class CalendarPickerDayView : LinearLayout {

    companion object {
        /**
         * Holds the tag of the last weekly cell passed to markSelected; applySelection compares
         * each rebound cell's tag against it.
         */
        var selectedWeeklyTag = ""
        var selectedMonthlyTag = ""

        /**
         * Produces the same "<type>_<date>" shape that configure gives a selectable cell, so
         * MONTHLY and <date> give "MONTHLY_<date>" and can be compared with the stored selected
         * tags.
         */
        fun buildTag(date: String, calendarPickerType: CalendarPickerType): String = "${calendarPickerType}_$date"
    }

    enum class CalendarPickerType {
        WEEKLY, MONTHLY
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private lateinit var calendarPickerType: CalendarPickerType
    private lateinit var calendarPickerCallback: MessageListener

    /**
     * A null entryList leaves text colour, background and badge untouched and keeps full alpha,
     * while an empty list dims the number and disables clicks; both paths need configure to have
     * run first, since applySelection casts tag to String.
     */
    fun bind(dateString: String, entryList: LinkedList<CalendarEntryWrapper>?) {
        val dayDate = DateTime.parse(dateString, AppConfig.getUtcDateFormat())
        setDayText(dayDate, entryList)
        setOnClickListener(entryList)

        entryList?.let {
            setDayOfMonthTextColor(it)
            applyBackground(dateString, it)
            applyBadge(dateString, it)
        }

        applySelection()
    }

    fun configure(calendarPickerType: CalendarPickerType, date: String, entryList: LinkedList<CalendarEntryWrapper>?) {
        this.calendarPickerType = calendarPickerType
        // Empty lists get a separate prefix, so their tag never equals one built by buildTag or
        // stored by markSelected.
        tag = if (entryList != null && entryList.isEmpty()) "not_selectable_$date"
        else "${calendarPickerType}_$date"
    }

    /**
     * Clears only this view's flag and leaves the shared selected tags as they are; it always
     * returns true.
     */
    fun deselect(): Boolean {
        isSelected = false
        return true
    }

    fun setCallback(calendarPickerCallback: MessageListener) {
        this.calendarPickerCallback = calendarPickerCallback
    }

    fun setBadgeMargins(calendarPickerType: CalendarPickerType) {
        (findViewById<View>(R.id.calendar_picker_day_badge).layoutParams as LayoutParams).apply {
            when (calendarPickerType) {
                CalendarPickerType.WEEKLY -> topMargin = dpToPx(6, context)
                CalendarPickerType.MONTHLY -> topMargin = dpToPx(2, context)
            }
            // Assigning layoutParams again makes the view request a new layout, so the changed top
            // margin takes effect.
            findViewById<View>(R.id.calendar_picker_day_badge).layoutParams = this
        }
    }

    // Prefers a race workout, otherwise falls back to the first workout of the day
    private fun findRaceWorkout(entryList: LinkedList<CalendarEntryWrapper>): Workout? {
        // The whole list is scanned for a race first, so a race later in the list wins over an
        // earlier ordinary workout; the fallback yields null if the first WORKOUT entry carries no
        // workout.
        return entryList.find { it.type == CalendarEntryType.WORKOUT && it.workout?.type == WorkoutPlanType.RACE }?.workout
            ?: entryList.find { it.type == CalendarEntryType.WORKOUT }?.workout
    }

    private fun setDayText(dayDate: DateTime, entryList: LinkedList<CalendarEntryWrapper>?) {
        findViewById<AppCompatTextView>(R.id.calendar_picker_day_textView).text = dayDate.dayOfMonth().get().toString()

        if (entryList != null && entryList.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.calendar_picker_day_textView).alpha = 0.5f
        } else {
            findViewById<AppCompatTextView>(R.id.calendar_picker_day_textView).alpha = 1.0f
        }
    }

    private fun setDayOfMonthTextColor(entryList: LinkedList<CalendarEntryWrapper>) {
        val textColor = findRaceWorkout(entryList)?.let { workout ->
            if (workout.type == WorkoutPlanType.RACE) {
                if (!WidgetUtils.isNightMode(context))
                    ContextCompat.getColor(context, R.color.almostWhite) else ContextCompat.getColor(context, R.color.black)
            } else ContextCompat.getColor(context, R.color.black)
        } ?: ContextCompat.getColor(context, R.color.black)

        findViewById<AppCompatTextView>(R.id.calendar_picker_day_textView).setTextColor(textColor)
    }

    private fun setOnClickListener(entryList: LinkedList<CalendarEntryWrapper>?) {
        setOnClickListener {
            handleClick()
        }

        // View.setOnClickListener makes the view clickable, so this assignment must follow it to
        // turn clicks off again for null or empty lists.
        isClickable = entryList != null && !entryList.isEmpty()
    }

    private fun applyBadge(date: String, entryList: LinkedList<CalendarEntryWrapper>) {
        val workout = findRaceWorkout(entryList)
        // Race days show no badge; applyBackground marks them with a race selector instead.
        if (workout?.type == WorkoutPlanType.RACE) {
            (findViewById<View>(R.id.calendar_picker_day_badge)).setBackground(null)
            return
        }
        val background = workout?.let {
            // Known completion states map to red, yellow, green and purple, and any other state to
            // grey; with no completion data, a past day shows red and today or later shows grey.
            it.completion?.let { completion ->
                when (completion.state) {
                    CompletionState.NOT_COMPLETED -> {
                        ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_red)
                    }
                    CompletionState.PARTLY_COMPLETED -> ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_yellow)
                    CompletionState.COMPLETED -> ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_green)
                    CompletionState.OVERCOMPLETED -> ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_purple)
                    else -> ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_grey)
                }
            } ?: if (date.isBeforeToday()) ContextCompat.getDrawable(
                context,
                R.drawable.calendar_picker_badge_red
            ) else ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_grey)
        } ?: run {
            val note = entryList.find { it.type == CalendarEntryType.WORKOUT_NOTE }?.note
            val calendarEvent = entryList.find { it.type == CalendarEntryType.EVENT }?.calendarEvent
            val health = entryList.find { it.type == CalendarEntryType.HEALTH }?.health
            // Without any workout, a note takes priority over an event, and an event over health
            // data; with none of these the badge background is cleared.
            when {
                note != null -> ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_blue)
                calendarEvent != null -> ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_event)
                health != null -> ContextCompat.getDrawable(context, R.drawable.calendar_picker_badge_blue)
                else -> null
            }
        }

        (findViewById<View>(R.id.calendar_picker_day_badge)).setBackground(background)
    }

    /**
     * A race with completion data gets the race selector and a race without it gets the plan
     * selector; other days choose between the today and basic selectors. The drawable is set on
     * the text view, not on this layout.
     */
    private fun applyBackground(date: String, entryList: LinkedList<CalendarEntryWrapper>) {
        (findRaceWorkout(entryList)?.let {
            if (it.type == WorkoutPlanType.RACE && it.completion != null) {
                ContextCompat.getDrawable(context, R.drawable.calendar_picker_race_selector)
            } else if (it.type == WorkoutPlanType.RACE) {
                ContextCompat.getDrawable(context, R.drawable.calendar_picker_race_plan_selector)
            } else if (date.isToday()) {
                ContextCompat.getDrawable(context, R.drawable.calendar_picker_today_selector)
            } else {
                ContextCompat.getDrawable(context, R.drawable.calendar_picker_basic_selector)
            }
        } ?: if (date.isToday()) {
            ContextCompat.getDrawable(context, R.drawable.calendar_picker_today_selector)
        } else {
            ContextCompat.getDrawable(context, R.drawable.calendar_picker_basic_selector)
        }).also {
            (findViewById<AppCompatTextView>(R.id.calendar_picker_day_textView)).background = it
        }
    }

    fun handleClick() {
        // Needs setCallback to have run first, or the lateinit callback throws; only the date part
        // after the first underscore is sent.
        calendarPickerCallback.showMessage(extractDate(tag))

        // Monthly clicks still report the date but do not mark the cell selected.
        when (calendarPickerType) {
            CalendarPickerType.WEEKLY -> {
                markSelected()
            }
            else -> {}
        }
    }

    // Tag format is "<type>_<date>"
    private fun extractDate(tag: Any): String = (tag as String).split("_")[1]

    /**
     * Records this cell's tag in the shared companion field for its type and flags it selected;
     * other cells keep their isSelected state until deselect is called on them.
     */
    fun markSelected() {
        when (calendarPickerType) {
            CalendarPickerType.WEEKLY -> {
                selectedWeeklyTag = tag as String
                isSelected = true
            }
            CalendarPickerType.MONTHLY -> {
                selectedMonthlyTag = tag as String
                isSelected = true
            }
        }
    }

    /**
     * Only ever sets isSelected to true, for a weekly cell whose tag equals the stored weekly tag,
     * and never clears it.
     */
    private fun applySelection() {
        when {
            (selectedWeeklyTag == tag as String) -> {
                when (calendarPickerType) {
                    CalendarPickerType.WEEKLY -> {
                        isSelected = true
                    }
                    CalendarPickerType.MONTHLY -> {

                    }
                }
            }
        }
    }
}

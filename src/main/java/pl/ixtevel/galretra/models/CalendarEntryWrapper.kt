/*
 * Wraps one calendar list row (a day header, a no-entries placeholder, an event, a health record,
 * a note, a training cycle or a workout) in a single type with a shared order and date string.
 * Most constructors set type, copy order and date from the wrapped item and store it in the
 * matching nullable field, leaving every other payload null, so callers read the field that
 * matches type. The date string is parsed with the app's configured format when an entry is
 * compared with today.
 */
package pl.ixtevel.galretra.models

import app.config.AppConfig
import org.joda.time.DateTime
import org.joda.time.DateTimeComparator
import pl.ixtevel.galretra.models.enums.EnumCompanion
import pl.ixtevel.galretra.models.responses.CalendarEvent
import pl.ixtevel.galretra.models.responses.Health
import pl.ixtevel.galretra.models.responses.Note
import pl.ixtevel.galretra.models.responses.TrainingCycle
import pl.ixtevel.galretra.models.responses.Workout

class CalendarEntryWrapper {
    /**
     * Taken from the wrapped item; stays 0 for training cycles and bare type-and-date entries.
     */
    var order: Int = 0
    var type: CalendarEntryType = CalendarEntryType.HEADER
    /**
     * Must match AppConfig's date format, because compareDates parses it.
     */
    var calendarDateStr: String = ""

    var calendarDayHeader: CalendarDayHeader? = null
    var calendarNoEntries: CalendarNoEntries? = null
    var calendarEvent: CalendarEvent? = null
    var health: Health? = null
    var note: Note? = null
    var trainingCycle: TrainingCycle? = null
    var showLoading: Boolean = false
    var workout: Workout? = null

    constructor(calendarDayHeader: CalendarDayHeader) {
        this.type = CalendarEntryType.HEADER
        this.order = calendarDayHeader.order
        this.calendarDateStr = calendarDayHeader.calendarDateStr
        this.calendarDayHeader = calendarDayHeader
    }

    constructor(calendarEvent: CalendarEvent) {
        this.type = CalendarEntryType.EVENT
        this.order = calendarEvent.order
        this.calendarDateStr = calendarEvent.calendarDateStr
        this.calendarEvent = calendarEvent
    }

    constructor(health: Health) {
        this.type = CalendarEntryType.HEALTH
        this.order = health.order
        this.calendarDateStr = health.calendarDateStr
        this.health = health
    }

    constructor(note: Note) {
        this.type = CalendarEntryType.WORKOUT_NOTE
        this.order = note.order
        this.calendarDateStr = note.calendarDateStr
        this.note = note
    }

    /**
     * Sets no order, so it stays 0, and the entry is dated by the cycle's end date rather than a
     * calendar date field.
     */
    constructor(trainingCycle: TrainingCycle) {
        this.type = CalendarEntryType.TRAINING_CYCLE
        this.calendarDateStr = trainingCycle.dateTo
        this.trainingCycle = trainingCycle
    }

    constructor(workout: Workout) {
        this.type = CalendarEntryType.WORKOUT
        this.order = workout.order
        this.calendarDateStr = workout.calendarDateStr
        this.workout = workout
    }

    constructor(calendarNoEntries: CalendarNoEntries) {
        this.type = CalendarEntryType.NO_ENTRIES
        order = calendarNoEntries.order
        calendarDateStr = calendarNoEntries.calendarDateStr
        this.calendarNoEntries = calendarNoEntries
    }

    /**
     * Carries no payload: all item fields stay null and order stays 0.
     */
    constructor(calendarDateStr: String, calendarEntryType: CalendarEntryType) {
        this.type = calendarEntryType
        this.calendarDateStr = calendarDateStr
    }

    /**
     * Each constant carries an integer code; the companion is built from a map of code to
     * constant, so codes must stay unique or associateBy keeps only the last constant for a shared
     * code.
     */
    enum class CalendarEntryType(val type: Int) {
        HEADER(0),
        WORKOUT(1),
        WORKOUT_NOTE(2),
        HEALTH(3),
        NO_ENTRIES(4),
        TRAINING_CYCLE(5),
        TRAINING_CYCLE_LOADING(6),
        EVENT(7);

        companion object :
                EnumCompanion<Int, CalendarEntryType>(
                    enumValues<CalendarEntryType>().associateBy { it.type }
                )
    }

    class CalendarDayHeader(
            var calendarDateStr: String,
            var titleBold: String,
            var titleRegular: String
    ) {
        /**
         * Fixed at -2, below CalendarNoEntries' -1, so with ascending order a header precedes the
         * placeholder of the same day.
         */
        val order = -2
    }

    class CalendarNoEntries(var calendarDateStr: String) {
        val order = -1
    }

    private fun compareDates(): Int {
        // Joda's parseDateTime throws IllegalArgumentException when the string doesn't match the
        // format.
        val calendarDate = AppConfig.getDateFormat().parseDateTime(calendarDateStr).withTimeAtStartOfDay()
        val todayDate = DateTime.now().withTimeAtStartOfDay()
        // The date-only comparator ignores time of day and returns a negative, zero or positive
        // result.
        return DateTimeComparator.getDateOnlyInstance().compare(calendarDate, todayDate)
    }

    fun isDateBeforeToday() = compareDates() < 0

    fun isDateBeforeTodayOrToday(): Boolean {
        val compare = compareDates()
        // Same as compare <= 0: yesterday gives a negative value and true, tomorrow gives a
        // positive value and false.
        return compare == 0 || compare < 0
    }

    fun toWorkout(): Workout {
        // Non-workout entries yield a freshly constructed default Workout instead of null.
        return workout ?: Workout()
    }
}

package app.calendar3

/**
 * Number of month pages in the month picker; the calendar host sets it from the loaded months
 * each time the calendar changes.
 */
class TemplatePageCounts {
    companion object {
        /**
         * Zero when no calendar is loaded; shared process-wide, not per screen.
         */
        var count: Int = 0
    }
}

package pl.ixtevel.galretra

import android.app.Application
import app.calendar2.CalendarDataSource

/**
 * The application object. So far it only carries what the models read from it: the calendar data
 * source (Scale.getActivityId asks it for the activity list). Nothing assigns it yet.
 */
class App : Application() {
    lateinit var databaseRepository: CalendarDataSource
}

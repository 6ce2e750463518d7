package navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.CalendarContract
import app.calendar4.CalendarViewModel
import app.settings2.SettingsDialog
import app.settings2.SettingsView
import pl.ixtevel.galretra.models.responses.CalendarEvent
import pl.ixtevel.galretra.screens.main.MainActivity
import java.lang.ref.WeakReference

/**
 * Opens the action sheet of a calendar event (SettingsDialog EVENT_FRAGMENT): add the event to the
 * device calendar, and for a coach remove it. The sheet is shown in the MainActivity that
 * registered itself with setHost; without one, or without an event, nothing happens.
 */
object SettingsNavigator {

    /** Where the sheet was opened from. Removing an event opened from its form also closes the form. */
    enum class Source { MainActivity, EventFragment }

    /**
     * A weak reference, so this process-wide object never keeps a closed MainActivity alive.
     */
    private var host: WeakReference<MainActivity>? = null

    fun setHost(activity: MainActivity) {
        host = WeakReference(activity)
    }

    fun openCalendarEvent(event: CalendarEvent?, source: Source) {
        val activity = host?.get() ?: return
        // No sheet is opened on an activity that is finishing.
        if (event == null || activity.isFinishing) return
        val dialog = SettingsDialog.create(SettingsDialog.FragmentType.EVENT_FRAGMENT)
        dialog.setCallback(object : SettingsView.HeaderSection {
            // ADD_EVENT_TO_CALENDAR
            override fun clearError() = addToDeviceCalendar(activity, event)

            // REMOVE_EVENT
            override fun resetTab() {
                activity.getViewModel(CalendarViewModel::class.java).removeCalendarEvent(event.id, activity)
                // The form is closed only when the sheet was opened from it.
                if (source == Source.EventFragment) activity.supportFragmentManager.popBackStack()
            }

            // The event sheet offers no item routed to these.
            override fun refresh() = Unit
            override fun confirm() = Unit
            override fun disableInput() = Unit
            override fun selectTab() = Unit
        })
        dialog.show(activity.supportFragmentManager, "SettingsDialog")
    }

    private fun addToDeviceCalendar(activity: MainActivity, event: CalendarEvent) {
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, event.name)
            .putExtra(CalendarContract.Events.DESCRIPTION, event.description)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, event.place)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getTimeFromDateTime().millis)
        // Without timeTo, the insert screen gets only a start time.
        if (event.timeTo != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getTimeToDateTime().millis)
        }
        // Without an app for ACTION_INSERT an error is shown instead of a crash.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The exception message may be null; an empty text is shown then.
            activity.showErrorMessage(e.message ?: "")
        }
    }
}

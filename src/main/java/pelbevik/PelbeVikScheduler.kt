package pelbevik

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import app.calendar2.PreferenceKey
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.alarm.PelbeVikAlarm

/**
 * Schedules and cancels the daily workout reminder alarm.
 */
object PelbeVikScheduler {

    private const val TAG = "WorkoutAlarmTriggerTime"

    private fun buildReminderIntent(context: Context): PendingIntent {
        val intent = Intent("pl.ixtevel.galretra.alarm.workout.reminder")
        intent.setClass(context, PelbeVikAlarm::class.java)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // Same action, target class and request code on every call, so the PendingIntent
            // matches the existing one: FLAG_UPDATE_CURRENT replaces it and cancel() finds it.
            // FLAG_IMMUTABLE is only passed from API 23 (M), the first level that has it.
            PendingIntent.getBroadcast(context, REQUEST_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        else
            PendingIntent.getBroadcast(context, REQUEST_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Next occurrence of the given "HH:mm" time in the device's default time zone: today, or tomorrow if it has already passed.
     */
    private fun computeNextTriggerMillis(time: String): Long {
        // Expects "HH:mm". A string without ':' or with non-numeric parts throws here.
        val hour = time.split(":")[0].toInt()
        val minute = time.split(":")[1].toInt()
        // Uses the current local day with seconds set to zero. Milliseconds carry over from now, so
        // the trigger can be up to a second after the minute.
        val result = DateTime.now(DateTimeZone.getDefault()).withHourOfDay(hour).withMinuteOfHour(minute).withSecondOfMinute(0).millis
        // A time equal to or before now moves forward by 86400000 ms (24 h). At 10:30 local time, "10:00"
        // gives tomorrow 10:00 and "11:00" gives today 11:00.
        return if (DateTime.now(DateTimeZone.UTC).millis >= result) result + 86400000 else result
    }

    private const val REQUEST_ID = 432

    /**
     * Replaces any existing workout reminder alarm with the new trigger time.
     * Without the reminder consent, cancels the existing alarm instead.
     */
    fun scheduleReminder(context: Context) {
        val appPrefs = (context.applicationContext as App).userStore
        // The default comes from a string resource, so it must also be in "HH:mm" form for
        // computeNextTriggerMillis.
        val pelbeVikAlarmTime: String = appPrefs.getOrDefault(PreferenceKey.WORKOUT_REMINDER_ALARM_TIME, context.getString(R.string._10_am))
        val enablePushNotificationsConsent: Boolean = appPrefs.getOrDefault(PreferenceKey.WORKOUT_REMINDER_ALARM_CONSENT, false)

        // The trigger is computed even when consent is off. It is then only logged.
        val nextTriggerMillis = computeNextTriggerMillis(pelbeVikAlarmTime)
        Log.v(TAG, nextTriggerMillis.toString())

        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let { alarmManager ->
            if (enablePushNotificationsConsent) {
                // setExactAndAllowWhileIdle exists from API 23 and still fires in Doze. Older
                // versions fall back to setExact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTriggerMillis, buildReminderIntent(context))
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTriggerMillis, buildReminderIntent(context))
                }
            } else {
                // Without consent, any earlier reminder is removed rather than left to fire.
                alarmManager.cancel(buildReminderIntent(context))
            }
        }
    }

    /**
     * Cancels the scheduled workout reminder alarm.
     */
    fun cancelReminder(context: Context) {
        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(buildReminderIntent(context))
    }
}

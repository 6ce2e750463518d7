package pl.ixtevel.galretra.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import app.calendar2.AppPreferences;
import app.config.AppConfig;
import app.util.WorkoutNotifier;
import pelbevik.PelbeVikScheduler;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.UserData;
import pl.ixtevel.galretra.models.responses.Workout;

/**
 * Receives the daily workout reminder alarm set by PelbeVikScheduler: shows one notification per
 * stored reminder workout dated today (UTC, the day AppPreferences.saveWorkoutReminders uses), then
 * sets the alarm again for the next day, since the alarm fires only once.
 */
public class PelbeVikAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The session store comes from the App; the receiver keeps none of its own.
        AppPreferences prefs = ((App) context.getApplicationContext()).getUserStore();
        // Without a session no notification is shown, but the alarm is still set again below.
        if (prefs.hasSessionToken()) {
            UserData user = prefs.getUserData();
            LocalDate today = LocalDate.now(DateTimeZone.UTC);
            for (Workout workout : prefs.loadWorkoutReminders()) {
                // Parsed with the UTC date format, so it compares to today in UTC on the same day
                // boundary.
                LocalDate workoutDay = DateTime.parse(workout.getCalendarDateStr(), AppConfig.getUtcDateFormat()).toLocalDate();
                if (today.equals(workoutDay)) {
                    WorkoutNotifier.showWorkoutNotification(context, workout, user,
                            context.getString(R.string.notification_channel_id),
                            workout.getName(), context.getString(R.string.workout_reminder_notification));
                }
            }
        }
        // Runs whatever the session state, so the daily chain of alarms never stops here.
        PelbeVikScheduler.INSTANCE.scheduleReminder(context);
    }
}

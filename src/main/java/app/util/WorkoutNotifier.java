/*
 * Posts a workout reminder notification that opens MainActivity when tapped, carrying a
 * PushNotificationMessage built from the workout and the user. showWorkoutNotification first
 * creates the channel on API 26 and later. It then builds the notification with a PendingIntent
 * from createPendingIntent and posts it under a random id.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.notifications.PushNotificationMessage;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.UserData;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.main.MainActivity;

public class WorkoutNotifier {

    private static PushNotificationMessage buildPushMessage(Workout workout, UserData user) {
        // A null connection id becomes 0, and the user's uid fills two argument positions.
        return new PushNotificationMessage(
                "regular_notification",
                user.getUid(),
                user.getConnectionId() == null ? 0 : user.getConnectionId(),
                workout.getCalendarDateStr(),
                workout.getId(),
                user.getUid()
        );
    }

    private static NotificationChannel createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelName);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.canShowBadge();
        channel.enableLights(true);
        return channel;
    }

    private static PendingIntent createPendingIntent(PushNotificationMessage message, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("PUSH_NOTIFICATION_MESSAGE", message);
        intent.addFlags(603979776);
        PendingIntent sender;
        intent.addFlags(131072);
        // The request code is a random int from 1 to 1000 (random in [0, 1) times 1000 plus 1,
        // truncated), so two notifications seldom share a PendingIntent, which Android matches by
        // request code and intent; API 23 and later add one more flag.
        if (Build.VERSION.SDK_INT >= 23) {
            sender = PendingIntent.getActivity(context, (int) ((Math.random() * ((double) 1000)) + ((double) 1)), intent, 67108864 | 134217728);
        } else {
            sender = PendingIntent.getActivity(context, (int) ((Math.random() * ((double) 1000)) + ((double) 1)), intent, 134217728);
        }
        return sender;
    }

    public static void showWorkoutNotification(Context context, Workout workout, UserData userData, String channelId, String body, String title) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later a notification is shown only on a registered channel, so the channel
        // is created, with a localized name, before posting.
        if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
            notificationManager.createNotificationChannel(createChannel(channelId, context.getString(R.string.workout_reminder_channel_name), 4));
        }
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo_notification_icon)
                .setColor(ContextCompat.getColor(context, R.color.red))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(createPendingIntent(
                        buildPushMessage(workout, userData), context))
                .build();

        if (notificationManager != null) {
            // A random id from 0 to 9999 means a new reminder usually sits beside earlier ones
            // instead of replacing one that has the same id.
            notificationManager.notify((int) ((Math.random() * ((double) 10000))), notification);
        }
    }
}

/*
 * Turns incoming push data messages into system notifications and in-app broadcasts, and sends
 * push tokens to the backend. handleDataMessage reads the payload map and drops any message not
 * addressed to the signed-in user. For a matching message it builds a PushNotificationMessage;
 * while the app is in the background it also refreshes the trainer widget and shows a
 * notification, and in either case it broadcasts the message locally. showNotification gets the
 * manager (registering the channel on API 26+), builds a notification that opens MainActivity, and
 * posts it under the message's id. requestPushToken obtains an FCM token when Play services are
 * available, and updatePushToken uploads a token only for logged-in users.
 */
package pl.ixtevel.galretra.services.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.annotation.JsonValue;

import app.config.AppConfig;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.calendar2.PlayServicesChecker;

import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.UpdatePushTokenRequest;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.widgets.trainer.TrainerWidgetProvider;

import app.notifications.PushTokenProvider;
import app.notifications.PushNotificationMessage;

import app.util.RxSchedulersKt;

import app.widget.WidgetUtils;

public final class PushNotifications {
    /**
     * Shared instance that the static entry points use to reach the private helpers; the class
     * keeps no other state.
     */
    public static final PushNotifications INSTANCE = new PushNotifications();

    private PushNotifications() {}

    /**
     * The token is sent only when a user is logged in; otherwise the call does nothing. The body
     * is wrapped in a BaseRequest named "update_push_token", and any error from the call is
     * ignored, so a failed upload is not retried here.
     */
    @JvmStatic
    public static final void updatePushToken(App app, String token, TokenType tokenType) {
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(tokenType, "tokenType");
        if (app.getUserStore().isLoggedIn()) {
            io.reactivex.Observable applyObservableAsync = app.getRepository().updatePushToken(new BaseRequest<>("update_push_token", new UpdatePushTokenRequest(token, tokenType)))
                    .toObservable().compose(RxSchedulersKt.schedulersTransformer());
            Intrinsics.checkNotNullExpressionValue(applyObservableAsync, "app.apiInterface.updateP\u2026e(applyObservableAsync())");
            RxSchedulersKt.subscribeIgnoringErrors(applyObservableAsync);
        }
    }

    public enum TokenType {
        FCM(1),
        HMS(2);

        private final int value;

        TokenType(int value) {
            this.value = value;
        }

        @JsonValue
        public final int getValue() {
            return this.value;
        }
    }

    /**
     * The channel id comes from notification_channel_id, which must match the id of the channel
     * created in createNotificationChannel. BigTextStyle lets the full body show when the
     * notification is expanded, and auto-cancel removes it once tapped. The vibration pattern
     * waits 800 ms, then vibrates for 800 ms.
     */
    private final Notification buildNotification(PushNotificationMessage pushNotificationMessage, Context context) {
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id)).setContentTitle(pushNotificationMessage.title).setContentText(pushNotificationMessage.body).setAutoCancel(true).setSmallIcon(R.drawable.logo_notification_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification_big_icon)).setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotificationMessage.body)).setSound(defaultUri).setVibrate(new long[]{800, 800}).setColor(context.getResources().getColor(R.color.badgeRed)).setColorized(true).setContentIntent(createPendingIntent(pushNotificationMessage, context));
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(context, context\u2026shNotification, context))");
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "notificationBuilder.build()");
        return notification;
    }

    /**
     * Called only from getNotificationManager on API 26 and above, because NotificationChannel
     * does not exist on earlier versions.
     */
    private final NotificationChannel createNotificationChannel(Context context) {
        String channelName = context.getString(R.string.notification_channel);
        Intrinsics.checkNotNullExpressionValue(channelName, "context.getString(R.string.notification_channel)");
        String channelDescription = context.getString(R.string.notification_channel_description);
        Intrinsics.checkNotNullExpressionValue(channelDescription, "context.getString(R.stri\u2026tion_channel_description)");
        NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.notification_channel_id), channelName, 3);
        notificationChannel.setDescription(channelDescription);
        notificationChannel.setLightColor(-65536);
        notificationChannel.enableVibration(true);
        notificationChannel.canShowBadge();
        notificationChannel.enableLights(true);
        return notificationChannel;
    }

    private final NotificationManager getNotificationManager(Context context) {
        // The instanceof check turns a missing or unexpected service into null instead of a
        // ClassCastException, so callers must handle a null manager.
        Object systemService = context.getSystemService("notification");
        NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
        // The channel is registered on every call from API 26 up. Registering an id that already
        // exists does not create a second channel, and on those versions a notification posted to
        // an unregistered channel is not shown.
        if (notificationManager != null && Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(createNotificationChannel(context));
        }
        return notificationManager;
    }

    /**
     * Tapping the notification opens MainActivity with the whole message as an extra, under the
     * same key the local broadcast uses.
     */
    private final PendingIntent createPendingIntent(PushNotificationMessage pushNotificationMessage, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("PUSH_NOTIFICATION_MESSAGE", pushNotificationMessage);
        intent.addFlags(603979776);
        intent.addFlags(0x00020000);
        if (Build.VERSION.SDK_INT >= 23) {
            // The request code is a random number from 1 to 1000. For example, Math.random()
            // returning 0.4567 gives 456.7 + 1 = 457.7, which is cast to 457. PendingIntents that
            // differ only in their extras are matched when they share a request code, so distinct
            // codes keep each notification's own message.
            return PendingIntent.getActivity(context, (int) ((Math.random() * ((double) 1000)) + 1.0d), intent, 201326592);
        }
        return PendingIntent.getActivity(context, (int) ((Math.random() * ((double) 1000)) + 1.0d), intent, 134217728);
    }

    /**
     * Empty payloads are ignored. Keys absent from the map read as null, and the numeric ids
     * default to 0 when missing. A present but non-numeric user_id, item_id or connection_id makes
     * Integer.parseInt throw NumberFormatException.
     */
    @JvmStatic
    public static final void handleDataMessage(App app, Map<String, String> data) {
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(data, "data");
        if (!data.isEmpty()) {
            String title = data.get("title");
            String body = data.get("body");
            String category = data.get("category");
            String userId = data.get("user_id");
            String recipientId = data.get("recipient_id");
            String eventDate = data.get("event_date");
            String itemId = data.get("item_id");
            String text = data.get("text");
            String connectionId = data.get("connection_id");
            // Without an event date the current UTC time is used
            if (eventDate == null || eventDate.isEmpty()) {
                // From here on eventDate is never null or empty; it is formatted with the app's
                // UTC date-time pattern.
                eventDate = DateTime.now(DateTimeZone.UTC).toString(AppConfig.Companion.getUtcDateTimeFormat());
            }
            Log.v("GOOD_COACH", Intrinsics.stringPlus("Message data payload: ", data));
            if (app.getUserStore().getSession() != null) {
                Session session = app.getUserStore().getSession();
                // Only messages addressed to the signed-in user are handled
                if (Intrinsics.areEqual(String.valueOf(session == null ? null : Integer.valueOf(session.getUid())), recipientId)) {
                    // The widget is refreshed only while the app is in the background.
                    if (!app.isForeground()) {
                        WidgetUtils.requestWidgetUpdate(app.getApplicationContext(), TrainerWidgetProvider.class);
                    }
                    // The notification id is another random number from 1 to 1000. Posting with an
                    // id that is still shown replaces that notification instead of adding a new
                    // one.
                    PushNotificationMessage pushNotificationMessage = new PushNotificationMessage(title, body, category, userId == null ? 0 : Integer.parseInt(userId), eventDate, itemId == null ? 0 : Integer.parseInt(itemId), text, (int) ((Math.random() * ((double) 1000)) + 1.0d), Integer.parseInt(recipientId), connectionId == null ? 0 : Integer.parseInt(connectionId));
                    if (!app.isForeground()) {
                        PushNotifications pushNotifications = INSTANCE;
                        Context applicationContext = app.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "app.applicationContext");
                        pushNotifications.showNotification(pushNotificationMessage, applicationContext);
                    }
                    // The broadcast goes out whether or not a notification was shown, so a visible
                    // screen listening for the action can react while the app is in the
                    // foreground.
                    INSTANCE.broadcastReceivedMessage(app, pushNotificationMessage);
                }
            }
        }
    }

    /**
     * LocalBroadcastManager delivers the intent only to receivers registered in this process,
     * under action "PUSH_NOTIFICATION_MESSAGE_RECEIVED".
     */
    private final void broadcastReceivedMessage(Context context, PushNotificationMessage pushNotificationMessage) {
        Intent intent = new Intent("PUSH_NOTIFICATION_MESSAGE_RECEIVED");
        intent.putExtra("PUSH_NOTIFICATION_MESSAGE", pushNotificationMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The notification is built even when no manager is available; in that case nothing is posted.
     */
    public final void showNotification(PushNotificationMessage pushNotificationMessage, Context context) {
        Intrinsics.checkNotNullParameter(pushNotificationMessage, "receivedPushNotification");
        Intrinsics.checkNotNullParameter(context, "context");
        NotificationManager notificationManager = getNotificationManager(context);
        Notification buildNotification = buildNotification(pushNotificationMessage, context);
        if (notificationManager != null) {
            notificationManager.notify(pushNotificationMessage.notificationId, buildNotification);
        }
    }

    /**
     * Only FCM tokens come from this method, and each token is passed to onGetTokenSuccess with
     * TokenType.FCM. When Play services are unavailable, onGetTokenFail runs at once and no other
     * provider is tried.
     */
    public final void requestPushToken(Context context, Function2<? super String, ? super TokenType, Unit> onGetTokenSuccess, Function0<Unit> onGetTokenFail) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onGetTokenSuccess, "onGetTokenSuccess");
        Intrinsics.checkNotNullParameter(onGetTokenFail, "onGetTokenFail");

        if (PlayServicesChecker.INSTANCE.isPlayServicesAvailable()) {
            PushTokenProvider.Companion.fetchToken(
                    (String token) -> onGetTokenSuccess.invoke(token, TokenType.FCM),
                    () -> onGetTokenFail.invoke());
        } else {
            onGetTokenFail.invoke();
        }
    }
}

package pl.ixtevel.galretra.services.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pl.ixtevel.galretra.App;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Assumes the application object is App; any other Application type makes this cast throw.
        PushNotifications.handleDataMessage((App) this.getApplication(), remoteMessage.getData());
    }

    /**
     * Called when a new FCM token is issued; passes it on to be stored on the server.
     */
    @Override
    public void onNewToken(String token) {
        // Called by Firebase when the token rotates; the token is only sent if a user is logged in
        // at that moment.
        PushNotifications.updatePushToken((App) this.getApplication(), token, PushNotifications.TokenType.FCM);
    }
}

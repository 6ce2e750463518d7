package app.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import app.calendar2.UserSessionStore;

import pl.ixtevel.galretra.models.enums.CalendarEntryType;

/**
 * Parcelable push payload. The parcel constructor and writeToParcel must keep the same field order
 * and types.
 */
public class PushNotificationMessage implements Parcelable {

    public static final Parcelable.Creator<PushNotificationMessage> CREATOR = new Parcelable.Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel parcel) {
            return new PushNotificationMessage(parcel);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
    public int count;
    public int entryId;
    public String pushtype;
    public int timestamp, ownerId, priority;
    public String body;

    public String notificationId, subtitle, url;

    public PushNotificationMessage(String notificationId, String body, String type, int entryId, String subtitle, int count, String url, int priority, int timestamp, int ownerId) {
        this.notificationId = notificationId;
        this.body = body;
        this.pushtype = type;
        this.entryId = entryId;
        this.subtitle = subtitle;
        this.count = count;
        this.url = url;
        this.priority = priority;
        this.timestamp = timestamp;
        this.ownerId = ownerId;
    }

    /**
     * The body argument is stored as subtitle while body itself stays empty. createdByUserId
     * becomes ownerId, and priority is 0.
     */
    public PushNotificationMessage(String pushType, int entryId, int createdByUserId, String body, int count, int dispatchTimestamp) {
        this.notificationId = "";
        this.body = "";
        this.pushtype = pushType;
        this.entryId = entryId;
        this.subtitle = body;
        this.count = count;
        this.url = "";
        this.priority = 0;
        this.timestamp = dispatchTimestamp;
        this.ownerId = createdByUserId;
    }

    /**
     * Fills entryId, timestamp and ownerId from the session store. ownerId is 0 when
     * getCurrentWorkoutId returns null.
     */
    public PushNotificationMessage(UserSessionStore sessionStore, String type, String responseBody, int count) {
        int ownerId;
        if (sessionStore.getCurrentWorkoutId() != null) {
            ownerId = sessionStore.getCurrentWorkoutId().intValue();
        } else {
            ownerId = 0;
        }
        this.notificationId = "";
        this.body = "";
        this.pushtype = type;
        this.entryId = sessionStore.getEntryId();
        this.subtitle = responseBody;
        this.count = count;
        this.url = "";
        this.priority = 0;
        this.timestamp = sessionStore.getAddWorkoutId();
        this.ownerId = ownerId;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering one side shifts every later
     * field.
     */
    protected PushNotificationMessage(Parcel parcel) {
        this.notificationId = parcel.readString();
        this.body = parcel.readString();
        this.pushtype = parcel.readString();
        this.entryId = parcel.readInt();
        this.subtitle = parcel.readString();
        this.count = parcel.readInt();
        this.url = parcel.readString();
        this.priority = parcel.readInt();
        this.timestamp = parcel.readInt();
        this.ownerId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public CalendarEntryType getEntryType() {
        String type = this.pushtype;
        type.hashCode();
        // A null pushtype throws NullPointerException. Any type other than the three comment types
        // maps to null.
        switch (type) {
            case "new_note_comment":
                return CalendarEntryType.NOTE;
            case "new_health_comment":
                return CalendarEntryType.HEALTH;
            case "new_workout_comment":
                return CalendarEntryType.WORKOUT;
            default:
                return null;
        }
    }

    /**
     * Like the check below, this throws NullPointerException when pushtype is null.
     */
    public boolean isBoardPost() {
        return this.pushtype.equals("boardpost_liked") || this.pushtype.equals("boardpost_modified") || this.pushtype.equals("new_boardpost");
    }

    public boolean isCommentNotification() {
        // "new_message" counts as a comment here, although getEntryType returns null for it.
        return this.pushtype.equals("new_message") || this.pushtype.equals("new_note_comment") || this.pushtype.equals("new_health_comment") || this.pushtype.equals("new_workout_comment");
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.notificationId);
        parcel.writeString(this.body);
        parcel.writeString(this.pushtype);
        parcel.writeInt(this.entryId);
        parcel.writeString(this.subtitle);
        parcel.writeInt(this.count);
        parcel.writeString(this.url);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.timestamp);
        parcel.writeInt(this.ownerId);
    }
}

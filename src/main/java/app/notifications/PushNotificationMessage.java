/*
 * Carries one push notification's fields and moves them between Android components as a
 * Parcelable. Three constructors fill the same ten public fields from different sources: direct
 * values, a typed push payload, or the current session plus a response body. The parcel
 * constructor and writeToParcel copy the fields in one fixed order. The category string drives
 * classification into a calendar entry type, a board-post flag or a comment flag.
 */
package app.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import app.calendar2.UserSessionStore;

import pl.ixtevel.galretra.models.enums.CalendarEntryType;

public class PushNotificationMessage implements Parcelable {

    /**
     * Android calls this to rebuild instances from a Parcel through the protected constructor, and
     * to size arrays.
     */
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
    public int itemId;
    public int uid;
    public String category;
    public int recipientId, connectionId, notificationId;
    public String body;

    public String title, eventDate, text;

    /**
     * Arguments come in a different order from the field declarations; each is stored unchanged.
     */
    public PushNotificationMessage(String title, String body, String category, int uid, String eventDate, int itemId, String text, int notificationId, int recipientId, int connectionId) {
        this.title = title;
        this.body = body;
        this.category = category;
        this.uid = uid;
        this.eventDate = eventDate;
        this.itemId = itemId;
        this.text = text;
        this.notificationId = notificationId;
        this.recipientId = recipientId;
        this.connectionId = connectionId;
    }

    /**
     * The body argument is stored as eventDate while body itself stays empty. createdByUserId
     * becomes connectionId, and notificationId is 0.
     */
    public PushNotificationMessage(String pushType, int entryId, int createdByUserId, String body, int count, int dispatchTimestamp) {
        // Besides the mappings noted above, entryId becomes uid, count becomes itemId and
        // dispatchTimestamp becomes recipientId; title and text are empty.
        this.title = "";
        this.body = "";
        this.category = pushType;
        this.uid = entryId;
        this.eventDate = body;
        this.itemId = count;
        this.text = "";
        this.notificationId = 0;
        this.recipientId = dispatchTimestamp;
        this.connectionId = createdByUserId;
    }

    /**
     * Fills uid, recipientId and connectionId from the session store. connectionId is 0 when
     * getCurrentWorkoutId returns null.
     */
    public PushNotificationMessage(UserSessionStore sessionStore, String type, String responseBody, int count) {
        int ownerId;
        // The workout id is fetched twice, once for the null check and again to unbox.
        if (sessionStore.getCurrentWorkoutId() != null) {
            ownerId = sessionStore.getCurrentWorkoutId().intValue();
        } else {
            ownerId = 0;
        }
        this.title = "";
        this.body = "";
        this.category = type;
        // uid and recipientId both hold the current user id.
        this.uid = sessionStore.getUserId();
        this.eventDate = responseBody;
        this.itemId = count;
        this.text = "";
        this.notificationId = 0;
        this.recipientId = sessionStore.getUserId();
        this.connectionId = ownerId;
    }

    /**
     * Reads must follow writeToParcel's order exactly: title, body, category, uid, eventDate,
     * itemId, text, notificationId, recipientId, connectionId; a mismatch shifts every later
     * field.
     */
    protected PushNotificationMessage(Parcel parcel) {
        this.title = parcel.readString();
        this.body = parcel.readString();
        this.category = parcel.readString();
        this.uid = parcel.readInt();
        this.eventDate = parcel.readString();
        this.itemId = parcel.readInt();
        this.text = parcel.readString();
        this.notificationId = parcel.readInt();
        this.recipientId = parcel.readInt();
        this.connectionId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Zero: no special contents such as file descriptors are flagged.
        return 0;
    }

    public CalendarEntryType getEntryType() {
        String type = this.category;
        type.hashCode();
        // A null category throws NullPointerException. Any type other than the three comment types
        // maps to null.
        switch (type) {
            // Example: "new_message" returns null here even though isCommentNotification is true
            // for it.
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
     * Like the check below, this throws NullPointerException when category is null.
     */
    public boolean isBoardPost() {
        // Matching is exact and case-sensitive, so "boardpost_liked" is true and "Boardpost_liked"
        // is false.
        return this.category.equals("boardpost_liked") || this.category.equals("boardpost_modified") || this.category.equals("new_boardpost");
    }

    public boolean isCommentNotification() {
        // True for the three types getEntryType maps, plus "new_message".
        return this.category.equals("new_message") || this.category.equals("new_note_comment") || this.category.equals("new_health_comment") || this.category.equals("new_workout_comment");
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is the read order of the parcel constructor; change both together.
        parcel.writeString(this.title);
        parcel.writeString(this.body);
        parcel.writeString(this.category);
        parcel.writeInt(this.uid);
        parcel.writeString(this.eventDate);
        parcel.writeInt(this.itemId);
        parcel.writeString(this.text);
        parcel.writeInt(this.notificationId);
        parcel.writeInt(this.recipientId);
        parcel.writeInt(this.connectionId);
    }
}

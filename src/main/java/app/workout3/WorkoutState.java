/*
 * Holds the display and identity data for one workout and carries it between Android components as
 * a Parcelable. The constructor null-checks four strings, while avatarUrl and pushCategory may be
 * null. writeToParcel and the Parcel constructor must keep the same field order, because CREATOR
 * rebuilds instances only through that constructor. equals, hashCode and toString cover all eleven
 * fields, so the setters and updateCalendarDate change an instance's equality and hash.
 */
package app.workout3;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.ValueFormatter;

public final class WorkoutState implements Parcelable {
    /**
     * Android looks up a public static field named exactly CREATOR to unparcel this type, and it
     * delegates to WorkoutState(Parcel).
     */
    public static final WorkoutStateCreator CREATOR = new WorkoutStateCreator((DefaultConstructorMarker) null);
    private String avatarUrl;
    private String calendarDateStr;
    private int commentsCount;
    private String fullname;
    private int addedById;
    private int athleteId;
    /**
     * Stored, compared and parceled as a plain int rather than a boolean.
     */
    private int isBicycleWorkout;
    private String pushCategory;
    private String titleBold;
    private String titleRegular;
    private int workoutId;

    public static final class WorkoutStateCreator implements Parcelable.Creator<WorkoutState> {
        private WorkoutStateCreator() {
        }

        @Override
        public WorkoutState createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new WorkoutState(parcel);
        }

        @Override
        public WorkoutState[] newArray(int size) {
            return new WorkoutState[size];
        }

        /**
         * The marker argument is ignored, and this constructor just runs the private one so the
         * CREATOR field can be built.
         */
        public WorkoutStateCreator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Only titleBold, titleRegular, calendarDateStr and fullname are null-checked; avatarUrl and
     * pushCategory are accepted as null.
     */
    public WorkoutState(String titleBold, String titleRegular, int workoutId, String calendarDateStr, String avatarUrl, String fullname, int athleteId, String pushCategory, int commentsCount, int addedById, int isBicycleWorkout) {
        Intrinsics.checkNotNullParameter(titleBold, "titleBold");
        Intrinsics.checkNotNullParameter(titleRegular, "titleRegular");
        Intrinsics.checkNotNullParameter(calendarDateStr, "calendarDateStr");
        Intrinsics.checkNotNullParameter(fullname, "fullname");
        this.titleBold = titleBold;
        this.titleRegular = titleRegular;
        this.workoutId = workoutId;
        this.calendarDateStr = calendarDateStr;
        this.avatarUrl = avatarUrl;
        this.fullname = fullname;
        this.athleteId = athleteId;
        this.pushCategory = pushCategory;
        this.commentsCount = commentsCount;
        this.addedById = addedById;
        this.isBicycleWorkout = isBicycleWorkout;
    }

    public final int getAddedById() {
        return this.addedById;
    }

    public final int getAthleteId() {
        return this.athleteId;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final String getCalendarDateStr() {
        return this.calendarDateStr;
    }

    public final int getCommentsCount() {
        return this.commentsCount;
    }

    public final String getFullname() {
        return this.fullname;
    }

    public final String getPushCategory() {
        return this.pushCategory;
    }

    public final String getTitleBold() {
        return this.titleBold;
    }

    public final String getTitleRegular() {
        return this.titleRegular;
    }

    public final int getWorkoutId() {
        return this.workoutId;
    }

    public final int isBicycleWorkout() {
        return this.isBicycleWorkout;
    }

    /**
     * commentsCount and pushCategory feed into equals and hashCode, so changing them while the
     * instance is a key in a hash-based collection leaves it under the wrong hash.
     */
    public final void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public final void setPushCategory(String pushCategory) {
        this.pushCategory = pushCategory;
    }

    /**
     * Both titles are recomputed from the new date through ValueFormatter, so titleBold and
     * titleRegular always match calendarDateStr after this call, even when the date is unchanged.
     */
    public final void updateCalendarDate(String calendarDateStr, Context context) {
        Intrinsics.checkNotNullParameter(calendarDateStr, "calendarDateStr");
        Intrinsics.checkNotNullParameter(context, "context");
        this.calendarDateStr = calendarDateStr;
        this.titleBold = ValueFormatter.formatRelativeDay(calendarDateStr, context);
        this.titleRegular = ValueFormatter.formatDayMonth(calendarDateStr);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order must match the read order in WorkoutState(Parcel); swapping any two
        // writes would shift every later value into the wrong field.
        parcel.writeString(this.titleBold);
        parcel.writeString(this.titleRegular);
        parcel.writeInt(this.workoutId);
        parcel.writeString(this.calendarDateStr);
        parcel.writeString(this.avatarUrl);
        parcel.writeString(this.fullname);
        parcel.writeInt(this.athleteId);
        parcel.writeString(this.pushCategory);
        parcel.writeInt(this.commentsCount);
        parcel.writeInt(this.addedById);
        parcel.writeInt(this.isBicycleWorkout);
    }

    public WorkoutState(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads run in the same order as the writes
        // in writeToParcel; a null in any of the four required strings fails in
        // readRequiredString.
        this(readRequiredString(parcel), readRequiredString(parcel), parcel.readInt(), readRequiredString(parcel), parcel.readString(), readRequiredString(parcel), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    // Reads a string that must not be null in the parcel.
    private static String readRequiredString(Parcel parcel) {
        // Intrinsics.checkNotNull throws when the parcel holds a null string, so a null can never
        // reach a required field.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String value = parcel.readString();
        Intrinsics.checkNotNull(value);
        Intrinsics.checkNotNullExpressionValue(value, "parcel.readString()!!");
        return value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WorkoutState)) {
            return false;
        }
        WorkoutState workoutState = (WorkoutState) obj;
        // Intrinsics.areEqual is null-safe, so the nullable avatarUrl and pushCategory compare
        // without a null check.
        if (!Intrinsics.areEqual((Object) this.titleBold, (Object) workoutState.titleBold)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.titleRegular, (Object) workoutState.titleRegular)) {
            return false;
        }
        if (this.workoutId != workoutState.workoutId) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.calendarDateStr, (Object) workoutState.calendarDateStr)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.avatarUrl, (Object) workoutState.avatarUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.fullname, (Object) workoutState.fullname)) {
            return false;
        }
        if (this.athleteId != workoutState.athleteId) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.pushCategory, (Object) workoutState.pushCategory)) {
            return false;
        }
        if (this.commentsCount != workoutState.commentsCount) {
            return false;
        }
        if (this.addedById != workoutState.addedById) {
            return false;
        }
        return this.isBicycleWorkout == workoutState.isBicycleWorkout;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order that equals compares them, each step multiplying by
        // 31; int overflow simply wraps.
        int headHash = ((((((this.titleBold.hashCode() * 31) + this.titleRegular.hashCode()) * 31) + this.workoutId) * 31) + this.calendarDateStr.hashCode()) * 31;
        String avatarUrl = this.avatarUrl;
        // Starts at 0 so that a null pushCategory hashes to 0, matching the null handling for
        // avatarUrl below.
        int pushCategoryHash = 0;
        int avatarUrlHash;
        if (avatarUrl == null) {
            avatarUrlHash = 0;
        } else {
            avatarUrlHash = avatarUrl.hashCode();
        }
        int midHash = ((((headHash + avatarUrlHash) * 31) + this.fullname.hashCode()) * 31) + this.athleteId;
        String pushCategory = this.pushCategory;
        if (pushCategory != null) {
            pushCategoryHash = pushCategory.hashCode();
        }
        return (((((((midHash * 31) + pushCategoryHash) * 31) + this.commentsCount) * 31) + this.addedById) * 31) + this.isBicycleWorkout;
    }

    @Override
    public String toString() {
        // Every field is printed, including the nullable ones, which appear as "null".
        return "WorkoutState(titleBold=" + this.titleBold + ", titleRegular=" + this.titleRegular + ", workoutId=" + this.workoutId + ", calendarDateStr=" + this.calendarDateStr + ", avatarUrl=" + this.avatarUrl + ", fullname=" + this.fullname + ", athleteId=" + this.athleteId + ", pushCategory=" + this.pushCategory + ", commentsCount=" + this.commentsCount + ", addedById=" + this.addedById + ", isBicycleWorkout=" + this.isBicycleWorkout + ')';
    }
}

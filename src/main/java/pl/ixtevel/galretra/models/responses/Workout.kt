/*
 * Holds a planned calendar workout as read from JSON through Jackson property names, and lets it
 * travel between Android components as a Parcelable. The secondary constructor and the Parcel
 * constructor both start from the empty primary constructor and then assign fields, including
 * those inherited from BaseCalendarEntry. writeToParcel and the Parcel constructor must move
 * fields in exactly the same order, with matching read and write calls. The companion object adds
 * stateless helpers. They pick a background drawable and build plan and completion text from
 * distance and duration through ValueFormatter and SpeedPaceFormat.
 */
package pl.ixtevel.galretra.models.responses

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.calendar2.UserSessionStore
import app.util.SpeedPaceFormat
import app.util.ValueFormatter
import app.util.isHighIntensity
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.CompletionState
import pl.ixtevel.galretra.models.enums.WorkoutPlanType

class Workout() : BaseCalendarEntry(), Parcelable {

    @JsonProperty("elevation_gain")
    var elevationGain: Float? = null

    @JsonProperty("is_published")
    var isPublished: Boolean = true

    @JsonProperty("type")
    var type: WorkoutPlanType = WorkoutPlanType.WORKOUT

    @JsonProperty("request_date_change")
    var requestDateChange: String? = ""

    @JsonProperty("request_date_change_reason")
    var requestDateChangeReason: String? = ""

    @JsonProperty("athlete_fullname")
    var athleteFullName: String? = ""

    @JsonProperty("activity_description")
    var activityDescription: String? = null

    @JsonProperty("activity_name")
    var activityName: String? = null

    @JsonProperty("completion")
    var completion: QuavaBex? = null

    @JsonProperty("duration")
    var duration: Int? = null
        set(value) {
            field = value
        }

    @JsonProperty("distance")
    var distance: Float? = null
        set(value) {
            field = value
        }

    @JsonProperty("athlete_id")
    var athleteId: Int = 0

    @JsonProperty("is_unassigned")
    var isUnassigned: Boolean = false

    /**
     * Recomputed on every read from elevationGain, so it always follows the current value of that
     * field.
     */
    val wholeElevationGain: Int?
        get() = ValueFormatter.toWholeWeight(elevationGain)

    /**
     * Assigns every value it receives after the primary constructor has applied defaults;
     * elevationGain and type are not parameters, so they keep null and WORKOUT.
     */
    constructor(
        id: Int,
        order: Int,
        description: String?,
        name: String?,
        addedById: Int,
        calendarDateStr: String = "",
        comments: ArrayList<Comment>?,
        activityDescription: String?,
        activityName: String?,
        completion: QuavaBex?,
        duration: Int?,
        distance: Float?,
        unreadCommentsCount: Int,
        commentsCount: Int,
        isPublished: Boolean,
        athleteId: Int,
        unassigned: Boolean,
        requestDateChange: String?,
        requestDateChangeReason: String?,
        athleteFullName: String?
    ) : this() {
        this.id = id
        this.order = order
        this.description = description
        this.name = name
        this.addedById = addedById
        this.calendarDateStr = calendarDateStr
        this.comments = comments
        this.activityDescription = activityDescription
        this.activityName = activityName
        this.completion = completion
        this.duration = duration
        this.distance = distance
        this.unreadCommentsCount = unreadCommentsCount
        this.commentsCount = commentsCount
        this.isPublished = isPublished
        this.athleteId = athleteId
        isUnassigned = unassigned
        this.requestDateChange = requestDateChange
        this.requestDateChangeReason = requestDateChangeReason
        this.athleteFullName = athleteFullName
    }

    /**
     * Writes in a fixed order that the Parcel constructor reads back one-for-one. The nullable
     * duration and distance and the two booleans go through writeValue, which stores a type tag so
     * a null can be told apart from a value. elevationGain and type are not written, so after a
     * round trip they hold their defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(order)
        parcel.writeString(description)
        parcel.writeString(name)
        parcel.writeInt(addedById)
        parcel.writeString(calendarDateStr)
        parcel.writeTypedList(comments)
        parcel.writeString(activityDescription)
        parcel.writeString(activityName)
        parcel.writeParcelable(completion, flags)
        parcel.writeValue(duration)
        parcel.writeValue(distance)
        parcel.writeInt(unreadCommentsCount)
        parcel.writeInt(commentsCount)
        parcel.writeValue(isPublished)
        parcel.writeInt(athleteId)
        parcel.writeValue(isUnassigned)
        parcel.writeString(requestDateChange)
        parcel.writeString(requestDateChangeReason)
        parcel.writeString(athleteFullName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must mirror writeToParcel step for step, because reading one field out of order shifts every
     * later field. The !! on calendarDateStr relies on a non-null string having been written.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        order = parcel.readInt()
        description = parcel.readString()
        name = parcel.readString()
        addedById = parcel.readInt()
        calendarDateStr = parcel.readString()!!
        // Uses Comment.CREATOR to match the writeTypedList call on the writing side.
        comments = parcel.createTypedArrayList(Comment.CREATOR)
        activityDescription = parcel.readString()
        activityName = parcel.readString()
        completion = parcel.readParcelable(QuavaBex::class.java.classLoader)
        // The as? cast turns the null written for a missing duration or distance back into null
        // instead of failing.
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        distance = parcel.readValue(Float::class.java.classLoader) as? Float
        unreadCommentsCount = parcel.readInt()
        commentsCount = parcel.readInt()
        isPublished = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        athleteId = parcel.readInt()
        isUnassigned = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        requestDateChange = parcel.readString()
        requestDateChangeReason = parcel.readString()
        athleteFullName = parcel.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Workout> = object : Parcelable.Creator<Workout> {
            override fun createFromParcel(parcel: Parcel): Workout {
                return Workout(parcel)
            }

            override fun newArray(size: Int): Array<Workout?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A RACE workout always gets the race shape whatever its state. Otherwise the state picks
         * a colour, and a null state falls through else to grey, the same as NOT_DEFINED.
         */
        fun getContainerBackgroundResourceId(workout: Workout, state: CompletionState?): Int {
            if (workout.type == WorkoutPlanType.RACE) {
                return R.drawable.shape_training_race
            }

            return when (state) {
                CompletionState.NOT_DEFINED -> R.drawable.shape_training_grey
                CompletionState.NOT_COMPLETED -> R.drawable.shape_training_red
                CompletionState.PARTLY_COMPLETED -> R.drawable.shape_training_yellow
                CompletionState.COMPLETED -> R.drawable.shape_training_green
                CompletionState.OVERCOMPLETED -> R.drawable.shape_training_purple

                else -> R.drawable.shape_training_grey
            }
        }

        /**
         * A value counts only when it is non-null and above zero. For example, distance 10 and
         * duration 3600 give both parts joined by a comma, and distance 10 with duration null
         * gives the distance alone. Distance 0 falls through to the duration, which is formatted
         * even when it is null or zero.
         */
        fun getDistanceAndDurationText(distance: Float?, duration: Int?): String {
            return when {
                distance != null && distance > 0 && duration != null && duration > 0 ->
                    "${ValueFormatter.formatDistanceRounded(distance, true, false, false)}" +
                        ", " +
                        "${ValueFormatter.formatDurationShort(duration)}"

                distance != null && distance > 0 ->
                    "${ValueFormatter.formatDistanceRounded(distance, true, false, false)}"

                else ->
                    "${ValueFormatter.formatDurationShort(duration)}"
            }
        }

        /**
         * Follows the same branch rules as getDistanceAndDurationText, with the localized plan
         * string and a colon in front of the text.
         */
        fun getPlanDescription(
            sharedPrefs: UserSessionStore?,
            context: Context,
            distance: Float?,
            duration: Int?
        ): String {
            return when {
                distance != null && distance > 0 && duration != null && duration > 0 ->
                    context.getString(R.string.plan) + ": " +
                        "${ValueFormatter.formatDistanceRounded(distance, true, false, false)}" +
                        ", " +
                        "${ValueFormatter.formatDurationShort(duration)}"

                distance != null && distance > 0 -> context.getString(R.string.plan) + ": " + "${ValueFormatter.formatDistanceRounded(distance, true, false, false)}"
                else -> context.getString(R.string.plan) + ": " + "${ValueFormatter.formatDurationShort(duration)}"
            }
        }

        /**
         * Unlike the helpers above, puts the duration in parentheses and returns an empty string
         * when neither value is positive; for example, distance null with duration 0 yields "".
         */
        fun getPlanDescription2(distance: Float?, duration: Int?): String {
            return when {
                distance != null && distance > 0 && duration != null && duration > 0 -> "${ValueFormatter.formatDistanceRounded(
                    distance, true, false, false
                )}" + " (" + "${ValueFormatter.formatDurationShort(duration)})"

                distance != null && distance > 0 -> ValueFormatter.formatDistanceRounded(
                    distance, true, false, false
                )!!

                duration != null && duration > 0 -> "${ValueFormatter.formatDurationShort(duration)}"
                else -> ""
            }
        }

        /**
         * Returns null when completion is null or has neither distance nor duration. The fallbacks
         * 1, 1f and the OTHER sport feed only the isHighIntensity check. The distance and duration
         * parts are empty when absent and end with a trailing space when present.
         */
        fun getQuavaBexText(context: Context, completion: QuavaBex?): String? {
            return if (completion != null && (completion.distance != null || completion.duration != null)) {
                val isHighIntensity = isHighIntensity(
                    completion.duration ?: 1,
                    completion.distance ?: 1f,
                    completion.sportType ?: WorkoutSportType.OTHER.sport
                )

                val distance = if (completion.distance == null) {
                    ""
                } else {
                    // The fourth argument is true only when the completion's sport type equals the
                    // SWIMMING sport.
                    ValueFormatter.formatDistanceRounded(
                        completion.distance, true, false,
                        (completion.sportType == WorkoutSportType.SWIMMING.sport)
                    ) + " "
                }

                val duration = if (completion.duration == null) {
                    ""
                } else {
                    ValueFormatter.formatHoursMinutes(completion.duration, false) + " "
                }

                // The first matching branch wins. High intensity shows speed, and otherwise
                // swimming shows pace. Pace per unit is shown only when duration and distance are
                // both non-null and non-zero, so a run with duration 0 gets no bracket.
                val intensity = if (isHighIntensity) {
                    "(" + SpeedPaceFormat.formatSpeedValue(completion.duration, completion.distance) + ")"
                } else if (completion.sportType == WorkoutSportType.SWIMMING.sport) {
                    "(" + SpeedPaceFormat.formatPace(completion.duration, completion.distance, context) + ")"
                } else if (completion.duration != null && completion.duration != 0 && completion.distance != null && completion.distance != 0f) {
                    "(" + SpeedPaceFormat.formatPacePerUnit(completion.duration, completion.distance) + ")"
                } else {
                    ""
                }

                // The three parts fill the completion_colon format string in the order distance,
                // duration, intensity.
                String.format(context.getString(R.string.completion_colon), distance, duration, intensity)
            } else {
                null
            }
        }
    }
}

/*
 * Keeps the signed-in user's session, profile, athlete selection, one pending push message and
 * upcoming workout reminders in a single private SharedPreferences file, behind the
 * UserSessionStore interface. Every read and write goes through the generic put, get, getOrDefault
 * and remove helpers, which key entries by PreferenceKey.toString() and map each Kotlin value to a
 * SharedPreferences type: lists become JSON strings, sets become string sets, enums become
 * ordinals. Readers must ask for the same type that was written, because get only casts what is
 * stored. The overrides at the end forward to the earlier methods under other names.
 */
package app.calendar2

import android.content.Context
import android.content.SharedPreferences
import app.config.AppConfig
import app.notifications.PushNotificationMessage
import app.util.FeatureFlags
import app.util.JacksonMapper
import app.util.toJson
import com.fasterxml.jackson.core.type.TypeReference
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.GarminConnectionStatus
import pl.ixtevel.galretra.models.enums.PolarConnectionStatus
import pl.ixtevel.galretra.models.enums.StravaConnectionStatus
import pl.ixtevel.galretra.models.enums.SuuntoConnectionStatus
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.models.responses.Connection
import pl.ixtevel.galretra.models.responses.Session
import pl.ixtevel.galretra.models.responses.UserData
import pl.ixtevel.galretra.models.responses.Workout

class AppPreferences(private val context: Context) : UserSessionStore {

    /**
     * Every method shares this one file, and MODE_PRIVATE limits it to this app.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("myPreferences", Context.MODE_PRIVATE)

    /**
     * Removes the selected athlete and connection, then the session keys through clearSession2 and
     * the profile keys through clearSession. Each of the three steps applies its own edit, so they
     * are not one atomic change. USER_ID, USER_TYPE and USER_IS_FIRST_LOGIN are removed by both
     * helpers, and removing a key that is already gone does nothing.
     */
    fun clearSelection() {
        val editor = preferences.edit()
        editor.remove(PreferenceKey.CURRENT_ATHLETE_ID.toString())
        editor.remove(PreferenceKey.CURRENT_CONNECTION_ID.toString())
        editor.apply()

        clearSession2()
        clearSession()
    }

    /**
     * Removes the session token together with ATHLETE_ID_TO_SELECT in one batched edit; profile
     * fields and connection data are left in place.
     */
    fun clearSession2() {
        val editor = preferences.edit()
        editor.remove(PreferenceKey.SESSION_TOKEN.toString())
        editor.remove(PreferenceKey.USER_ID.toString())
        editor.remove(PreferenceKey.USER_TYPE.toString())
        editor.remove(PreferenceKey.USER_IS_FIRST_LOGIN.toString())
        editor.remove(PreferenceKey.ATHLETE_ID_TO_SELECT.toString())
        editor.apply()
    }

    fun clearLastEmail() {
        remove(PreferenceKey.LAST_EMAIL)
    }

    override fun saveCurrentSelection(coachParentId: Int?, athleteId: Int?) {
        // Removing both keys first matters because put skips nulls: a null argument then leaves
        // the key absent instead of keeping the previous id.
        remove(PreferenceKey.CURRENT_CONNECTION_ID)
        remove(PreferenceKey.CURRENT_ATHLETE_ID)

        put(PreferenceKey.CURRENT_CONNECTION_ID, coachParentId)
        put(PreferenceKey.CURRENT_ATHLETE_ID, athleteId)
    }

    override fun getCurrentAthleteId(): Int? = get(PreferenceKey.CURRENT_ATHLETE_ID)

    override fun getCurrentConnectionId(): Int? {
        return get(PreferenceKey.CURRENT_CONNECTION_ID)
    }

    /**
     * A Session is returned only when the token, uid and type are all stored; the first-login flag
     * defaults to false. Otherwise the application context is cast to App and asked to restart,
     * and the method still returns null, so callers must handle null. The cast throws
     * ClassCastException if the application object is not an App.
     */
    override fun getSession(): Session? {
        val token = get<String>(PreferenceKey.SESSION_TOKEN)
        val uid = get<Int>(PreferenceKey.USER_ID)
        val isFirstLogin = getOrDefault(PreferenceKey.USER_IS_FIRST_LOGIN, false)
        val type = get<Int>(PreferenceKey.USER_TYPE)
        if (token != null && uid != null && type != null) {
            return Session(token, uid, isFirstLogin, UserType.fromInt(type))
        }
        context.applicationContext.let {
            it as App
            it.restartOnMainThread(context)
        }
        return null
    }

    /**
     * Writes the same four keys that save(Session) writes. If type is an enum, put stores its
     * ordinal, and getSession turns that Int back through UserType.fromInt.
     */
    override fun setSession(session: Session) {
        put(PreferenceKey.SESSION_TOKEN, session.token)
        put(PreferenceKey.USER_ID, session.uid)
        put(PreferenceKey.USER_TYPE, session.type)
        put(PreferenceKey.USER_IS_FIRST_LOGIN, session.isFirstLogin)
    }

    /**
     * Clears profile and connection data but not SESSION_TOKEN, so hasSessionToken can still
     * return true afterwards; clearSession2 is the method that removes the token.
     */
    override fun clearSession() {
        val editor = preferences.edit()
        editor.remove(PreferenceKey.USER_ID.toString())
        editor.remove(PreferenceKey.USER_EMAIL.toString())
        editor.remove(PreferenceKey.USER_FULLNAME.toString())
        editor.remove(PreferenceKey.USER_STRAVA_CONNECTION_STATUS.toString())
        editor.remove(PreferenceKey.USER_GARMIN_CONNECTION_STATUS.toString())
        editor.remove(PreferenceKey.USER_POLAR_CONNECTION_STATUS.toString())
        editor.remove(PreferenceKey.USER_PHONE_NUMBER.toString())
        editor.remove(PreferenceKey.USER_IS_FIRST_LOGIN.toString())
        editor.remove(PreferenceKey.USER_PHOTO_URL.toString())
        editor.remove(PreferenceKey.USER_TYPE.toString())
        editor.remove(PreferenceKey.USER_DESCRIPTION.toString())
        editor.remove(PreferenceKey.CONNECTION_ID.toString())
        editor.remove(PreferenceKey.CONNECTION_IDS.toString())
        editor.remove(PreferenceKey.CONNECTIONS.toString())
        editor.apply()
    }

    // stores either a Session or a UserData; other values are ignored
    override fun <T> save(value: T) {
        // Because put skips nulls, a null field in the incoming object leaves the older stored
        // value for that key untouched. Connection ids go in as a string set through
        // saveConnectionIds. The connections list goes in as JSON through put's List branch, and
        // getUserData parses it back.
        when (value) {
            is Session -> {
                put(PreferenceKey.SESSION_TOKEN, value.token)
                put(PreferenceKey.USER_ID, value.uid)
                put(PreferenceKey.USER_TYPE, value.type)
                put(PreferenceKey.USER_IS_FIRST_LOGIN, value.isFirstLogin)
            }
            is UserData -> {
                put(PreferenceKey.USER_ID, value.uid)
                put(PreferenceKey.USER_EMAIL, value.email)
                put(PreferenceKey.USER_FULLNAME, value.fullname)
                put(PreferenceKey.USER_PHONE_NUMBER, value.phone)
                put(PreferenceKey.USER_IS_FIRST_LOGIN, value.isFirstLogin)
                put(PreferenceKey.USER_PHOTO_URL, value.photoUrl)
                put(PreferenceKey.USER_TYPE, value.type)
                put(PreferenceKey.USER_DESCRIPTION, value.description)
                put(PreferenceKey.CONNECTION_ID, value.connectionId)
                saveConnectionIds(value.connectionIds)
                put(PreferenceKey.USER_NEWSLETTER, value.newsletterAgreement)
                put(PreferenceKey.USER_STRAVA_CONNECTION_STATUS, value.stravaConnectionStatus)
                put(PreferenceKey.USER_GARMIN_CONNECTION_STATUS, value.garminConnectionStatus)
                put(PreferenceKey.USER_POLAR_CONNECTION_STATUS, value.polarConnectionStatus)
                put(PreferenceKey.USER_SUUNTO_CONNECTION_STATUS, value.suuntoConnectionStatus)
                put(PreferenceKey.CONNECTIONS, value.connections)
            }
        }
    }

    override fun hasSessionToken(): Boolean {
        val s = get<String>(PreferenceKey.SESSION_TOKEN)
        // A blank token counts as absent, so both "" and "  " give false.
        return !(s == null || s.isBlank())
    }

    override fun getConnectionIds(): Array<Int?> {
        // Converts each stored string back with toInt, so any entry that is not a number throws
        // NumberFormatException. With nothing stored, the result is an empty array.
        return getOrDefault<Set<String>>(PreferenceKey.CONNECTION_IDS, LinkedHashSet<String>()).map<String, Int?> { it.toInt() }.toTypedArray()
    }

    fun saveConnectionIds(connectionIds: Array<Int?>) {
        // The result has to be a MutableSet to match put's string-set branch. Duplicates collapse,
        // so [3, 3, 5] is stored as {"3", "5"}.
        put(PreferenceKey.CONNECTION_IDS, connectionIds.map { "$it" }.toMutableSet())
    }

    override fun getUserId(): Int? = get<Int>(PreferenceKey.USER_ID)

    override fun getUserType(): UserType = UserType.fromInt(get<Int>(PreferenceKey.USER_TYPE))

    override fun getAthleteIdToSelect(): Int? = get<Int>(PreferenceKey.ATHLETE_ID_TO_SELECT)

    override fun getUserData(): UserData {
        // Rebuilds the user from the stored keys. Missing values fall back to getOrDefault
        // defaults: id 0, first-login false, newsletter false, and NOT_CONNECTED for each service
        // status. With no CONNECTIONS entry, the JSON "[]" parses to an empty list.
        val connections = getOrDefault(PreferenceKey.CONNECTIONS, "[]").let { json ->
            JacksonMapper.getMapper().readValue(json, object : TypeReference<ArrayList<Connection>>() {})
        }
        return UserData(
                getOrDefault(PreferenceKey.USER_ID, 0),
                getOrDefault(PreferenceKey.USER_EMAIL, ""),
                getOrDefault(PreferenceKey.USER_FULLNAME, ""),
                get<String>(PreferenceKey.USER_PHONE_NUMBER),
                getOrDefault(PreferenceKey.USER_IS_FIRST_LOGIN, false),
                get<String>(PreferenceKey.USER_PHOTO_URL),
                UserType.fromInt(get<Int>(PreferenceKey.USER_TYPE)),
                get<String>(PreferenceKey.USER_DESCRIPTION),
                get<Int>(PreferenceKey.CONNECTION_ID),
                getConnectionIds(),
                getOrDefault(PreferenceKey.USER_NEWSLETTER, false),
                StravaConnectionStatus.enumCompanion.fromInt(getOrDefault(PreferenceKey.USER_STRAVA_CONNECTION_STATUS, StravaConnectionStatus.NOT_CONNECTED.status)),
                GarminConnectionStatus.enumCompanion.fromInt(getOrDefault(PreferenceKey.USER_GARMIN_CONNECTION_STATUS, GarminConnectionStatus.NOT_CONNECTED.status)),
                PolarConnectionStatus.enumCompanion.fromInt(getOrDefault(PreferenceKey.USER_POLAR_CONNECTION_STATUS, PolarConnectionStatus.NOT_CONNECTED.status)),
                SuuntoConnectionStatus.enumCompanion.fromInt(getOrDefault(PreferenceKey.USER_SUUNTO_CONNECTION_STATUS, SuuntoConnectionStatus.NOT_CONNECTED.status)),
                connections
        )
    }

    fun saveAthleteIdToSelect(data: Int) {
        put(PreferenceKey.ATHLETE_ID_TO_SELECT, data)
    }

    override fun clearAthleteIdToSelect() {
        remove(PreferenceKey.ATHLETE_ID_TO_SELECT)
    }

    override fun <T> put(key: PreferenceKey, value: T) {
        // A null value writes nothing, so the old entry for the key stays. Each branch opens its
        // own editor and applies asynchronously. The order of the when branches decides the stored
        // form: put(k, 5) calls putInt, an enum stores its ordinal, and a List is stored as toJson
        // text. A set is cast unchecked to MutableSet<String>, so its elements must already be
        // strings. Any other type, such as Double, throws a RuntimeException carrying a string
        // resource.
        val keyAsStr = key.toString()
        value?.let {
            when (it) {
                is Boolean -> preferences.edit().putBoolean(keyAsStr, it).apply()
                is Int -> preferences.edit().putInt(keyAsStr, it.toInt()).apply()
                is Float -> preferences.edit().putFloat(keyAsStr, it).apply()
                is Long -> preferences.edit().putLong(keyAsStr, it).apply()
                is String -> preferences.edit().putString(keyAsStr, it).apply()
                is Enum<*> -> preferences.edit().putInt(keyAsStr, (it as Enum<*>).ordinal).apply()
                is MutableSet<*> -> preferences.edit().putStringSet(keyAsStr, it as MutableSet<String>).apply()
                is List<*> -> preferences.edit().putString(keyAsStr, toJson(it)).apply()
                else -> throw RuntimeException(context.getString(R.string.attempt_to_save_non_primitive_preference))
            }

        }
    }

    override fun <T> get(key: PreferenceKey): T? {
        // The cast is unchecked because T is erased. A stored value of another type is not caught
        // here; it fails with ClassCastException where the caller uses it.
        return preferences.all[key.toString()] as T?
    }

    override fun <T> getOrDefault(key: PreferenceKey, value: T): T {
        // An absent key returns the default. Because T is erased, the as? cast does not really
        // check the type, so a present value of another type comes back as it is rather than being
        // replaced by the default.
        preferences.all[key.toString()]?.let {
            return (it as? T) ?: return value
        }
        return value
    }

    override fun remove(key: PreferenceKey) {
        // Any Throwable from editing is swallowed, so remove never throws to its caller.
        try {
            val editor = preferences.edit()
            editor.remove(key.toString())
            editor.apply()
        } catch (ignored: Throwable) {

        }
    }

    fun loadPushMessage(): PushNotificationMessage? {
        // Returns null unless both the uid and the item id are stored. The notification, recipient
        // and connection ids are unwrapped with !!, so if one of them is missing, a
        // NullPointerException is thrown. Numbers are read as Number and converted with toInt.
        val uid = get<Int>(PreferenceKey.PUSH_UID)
        val itemId = get<Int>(PreferenceKey.PUSH_ITEM_ID)
        if (uid == null || itemId == null) return null

        return PushNotificationMessage(
                get(PreferenceKey.PUSH_TITLE),
                get(PreferenceKey.PUSH_BODY),
                get(PreferenceKey.PUSH_CATEGORY),
                get<Number>(PreferenceKey.PUSH_UID)!!.toInt(),
                get(PreferenceKey.PUSH_EVENT_DATE),
                get<Number>(PreferenceKey.PUSH_ITEM_ID)!!.toInt(),
                get(PreferenceKey.PUSH_TEXT),
                get<Number>(PreferenceKey.PUSH_NOTIFICATION_ID)!!.toInt(),
                get<Number>(PreferenceKey.PUSH_RECIPIENT_ID)!!.toInt(),
                get<Number>(PreferenceKey.PUSH_CONNECTION_ID)!!.toInt()
        )
    }

    override fun savePushMessage(pushNotificationMessage: PushNotificationMessage) {
        put(PreferenceKey.PUSH_BODY, pushNotificationMessage.body)
        put(PreferenceKey.PUSH_TITLE, pushNotificationMessage.title)
        put(PreferenceKey.PUSH_CATEGORY, pushNotificationMessage.category)
        put(PreferenceKey.PUSH_UID, pushNotificationMessage.uid)
        put(PreferenceKey.PUSH_EVENT_DATE, pushNotificationMessage.eventDate)
        put(PreferenceKey.PUSH_ITEM_ID, pushNotificationMessage.itemId)
        put(PreferenceKey.PUSH_TEXT, pushNotificationMessage.text)
        put(PreferenceKey.PUSH_NOTIFICATION_ID, pushNotificationMessage.notificationId)
        // The item id is also stored under NAVIGATE_TO_DETAILS, which getCurrentWorkoutId reads.
        // clearPushMessage does not remove that key, so the id survives clearing.
        put(PreferenceKey.NAVIGATE_TO_DETAILS, pushNotificationMessage.itemId)
        put(PreferenceKey.PUSH_RECIPIENT_ID, pushNotificationMessage.recipientId)
        put(PreferenceKey.PUSH_CONNECTION_ID, pushNotificationMessage.connectionId)
    }

    override fun clearPushMessage() {
        // Every removal is batched into one editor and applied once.
        val editor = preferences.edit()
        editor.remove(PreferenceKey.PUSH_BODY.toString())
        editor.remove(PreferenceKey.PUSH_TITLE.toString())
        editor.remove(PreferenceKey.PUSH_UID.toString())
        editor.remove(PreferenceKey.PUSH_EVENT_DATE.toString())
        editor.remove(PreferenceKey.PUSH_ITEM_ID.toString())
        editor.remove(PreferenceKey.PUSH_TEXT.toString())
        editor.remove(PreferenceKey.PUSH_NOTIFICATION_ID.toString())
        editor.remove(PreferenceKey.PUSH_RECIPIENT_ID.toString())
        editor.remove(PreferenceKey.PUSH_CONNECTION_ID.toString())
        editor.apply()
    }

    override fun saveWorkoutReminders(workouts: ArrayList<Workout>) {
        // The window runs from today's midnight UTC to 604800000 ms (7 × 24 × 3600 × 1000) later,
        // with the end excluded. For example, an uncompleted workout dated today is kept, but one
        // dated exactly seven days ahead is dropped. A calendarDateStr that does not match the UTC
        // date format makes parse throw. The filtered List is stored through put's JSON branch,
        // replacing any earlier reminders.
        val today = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().millis
        val endDate = today + 604800000 //week from today
        val workoutsToFire = workouts.filter { workout ->
            val workoutDate = DateTime.parse(workout.calendarDateStr, AppConfig.getUtcDateFormat()).millis
            workout.completion == null && today <= workoutDate && workoutDate < endDate
        }
        put(PreferenceKey.WORKOUT_REMINDER_ALARM_WORKOUTS, workoutsToFire)
    }

    fun loadWorkoutReminders(): ArrayList<Workout> {
        // Reads back the JSON written by saveWorkoutReminders; with nothing saved, the "[]"
        // default parses to an empty list.
        val json = getOrDefault(PreferenceKey.WORKOUT_REMINDER_ALARM_WORKOUTS, "[]")
        return JacksonMapper.getMapper().readValue(json, object : TypeReference<ArrayList<Workout>>() {})
    }

    override fun getShowSuspendedAthletes(): Boolean = getOrDefault(PreferenceKey.SHOW_SUSPENDED_ATHLETES, false)

    override fun setShowSuspendedAthletes(show: Boolean) = put(PreferenceKey.SHOW_SUSPENDED_ATHLETES, show)

    // The same store under the names of UserSessionStore's other callers.
    override fun setOfflineMode(offlineMode: Boolean) = FeatureFlags.ConnectivityChecker.setConnected(!offlineMode)
    /**
     * No calendar-type key is written here; the argument is stored as the pending push message.
     * setOfflineMode above writes no preference at all and only flips the connectivity flag, so
     * true gives setConnected(false).
     */
    override fun setCalendarType(pushNotificationMessage: PushNotificationMessage) = savePushMessage(pushNotificationMessage)
    override fun saveWorkouts(workouts: ArrayList<Workout>) = saveWorkoutReminders(workouts)
    override fun isLoggedIn(): Boolean = hasSessionToken()
    override fun getAthleteIds(): Array<Int?> = getConnectionIds()
    /**
     * Reads the item id that savePushMessage copied into NAVIGATE_TO_DETAILS.
     */
    override fun getCurrentWorkoutId(): Int? = get(PreferenceKey.NAVIGATE_TO_DETAILS)
    override fun getSelectedAthleteId(): Int? = getCurrentAthleteId()
    /**
     * The first argument is stored as CURRENT_CONNECTION_ID and the second as CURRENT_ATHLETE_ID.
     */
    override fun setAthleteIds(currentAthleteId: Int?, selectedAthleteId: Int?) = saveCurrentSelection(currentAthleteId, selectedAthleteId)
    override fun <T> getValue(key: PreferenceKey): T? = get(key)
    override fun <T> getValueOrDefault(key: PreferenceKey, defaultValue: T): T = getOrDefault(key, defaultValue)
    override fun <T> putValue(key: PreferenceKey, value: T) = put(key, value)
    override fun removeValue(key: PreferenceKey) = remove(key)
    override fun <T> saveCurrentPayload(payload: T) = save(payload)
    /**
     * Clears the selection, session and profile through clearSelection; other keys, such as push
     * and reminder entries, stay.
     */
    override fun clearPreferences() = clearSelection()
    override fun clearSessionData() = clearSession2()
    /**
     * Reads the same flag that getSession puts into Session, defaulting to false when absent.
     */
    override fun isFirstLogin(): Boolean = getOrDefault(PreferenceKey.USER_IS_FIRST_LOGIN, false)
}

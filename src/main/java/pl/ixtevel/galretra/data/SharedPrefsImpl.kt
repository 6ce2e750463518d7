/*
 * Keeps the signed-in session, the cached user profile, club and athlete selection, the last push
 * message and upcoming workout reminders in one private SharedPreferences file. Every typed write
 * goes through putValue, which picks a storage method from the value's runtime type and ignores
 * null. Reads go through getValue, which returns whatever object is stored, so callers must cast
 * to the type that was written. saveUser and saveSession fill the keys that getUserSession and
 * getUserData rebuild from, and the clear methods remove groups of those keys. All edits use
 * apply.
 */
package pl.ixtevel.galretra.data

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import com.fasterxml.jackson.core.type.TypeReference
import dates.DateFormatters
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.CorosConnectionStatus
import pl.ixtevel.galretra.models.enums.GarminConnectionStatus
import pl.ixtevel.galretra.models.enums.PolarConnectionStatus
import pl.ixtevel.galretra.models.enums.StravaConnectionStatus
import pl.ixtevel.galretra.models.enums.SuuntoConnectionStatus
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.models.responses.ClubSettings
import pl.ixtevel.galretra.models.responses.Session
import pl.ixtevel.galretra.models.responses.UserData
import pl.ixtevel.galretra.models.responses.Workout
import prefs.PrefKey
import prefs.SharedPrefs
import push.PushNotificationMessage
import utils.ClubThemeHelper
import utils.JsonMapper
import utils.ListSerializer

/**
 * The context is nullable, but the prefs initializer dereferences it with !!, so constructing with
 * null throws at once; later !! uses only matter for a non-null context.
 */
class SharedPrefsImpl(private val context: Context?) : SharedPrefs {

    companion object {
        /**
         * The theme key is a plain string rather than a PrefKey, so it is read and written with
         * the typed getInt and putInt calls and not through getValue.
         */
        const val THEME_MODE: String = "theme_mode"
    }

    /**
     * Every instance opening "myPreferences" in private mode shares the same stored data.
     */
    private val prefs: SharedPreferences =
        context!!.getSharedPreferences("myPreferences", Context.MODE_PRIVATE)

    /**
     * Reads from the prefs.all snapshot by the key's string form; the result is null when absent,
     * and a cast at a call site throws if the stored type differs from what was written.
     */
    override fun getValue(key: PrefKey): Any? {
        return prefs.all[key.toString()]
    }

    /**
     * When no theme has been saved, the night mode follows the system setting.
     */
    override fun getThemeMode(): Int {
        return prefs.getInt(THEME_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    override fun setThemeMode(theme: Int) {
        prefs.edit().putInt(THEME_MODE, theme).apply()
    }

    /**
     * SharedPreferences cannot hold null values, so the default is returned exactly when the key
     * is absent.
     */
    override fun getValueOrDefault(key: PrefKey, defaultValue: Any?): Any? {
        return prefs.all[key.toString()] ?: defaultValue
    }

    override fun getStoredUserId(): Int? {
        return getValue(PrefKey.USER_ID) as Int?
    }

    /**
     * True only for a stored, non-empty token; uid and type are not checked, so getUserSession can
     * still return null when this is true.
     */
    override fun hasSession(): Boolean {
        val tokenStr = getValue(PrefKey.SESSION_TOKEN) as String?
        return tokenStr?.isNotEmpty() == true
    }

    override fun getUserId(): Int? {
        return getValue(PrefKey.USER_ID) as Int?
    }

    /**
     * The raw stored object, or null, is handed to UserType.fromInt unchanged.
     */
    override fun getUserType(): UserType? {
        val userType = getValue(PrefKey.USER_TYPE)
        return UserType.fromInt(userType)
    }

    /**
     * The return inside let exits the whole function with the first club id, so the list fallback
     * only applies when the session has no clubs or no session exists; for clubIds [7, 3] the
     * result is 7, and with no session or no clubs it is 0.
     */
    fun getFirstClubId(): Int {
        val clubIds: List<Int> = getUserSession()?.let {
            if (it.clubIds.isNotEmpty()) {
                return it.clubIds[0]
            }
            return@let it.clubIds
        } ?: emptyList()
        return if (clubIds.isNotEmpty()) clubIds[0] else 0
    }

    /**
     * Yields the session's club ids, or an empty list when getUserSession returns null; both
     * branches of the inner check return the same list.
     */
    fun getClubIds(): List<Int> {
        val clubIds: List<Int> = getUserSession()?.let {
            if (it.clubIds.isNotEmpty()) {
                return@let it.clubIds
            }
            return@let it.clubIds
        } ?: emptyList()
        return if (clubIds.isNotEmpty()) clubIds else emptyList()
    }

    /**
     * A stored current club is honoured only if it is positive and still among the session's
     * clubs; for current 5 and clubs [7, 3] the result is 7, the first club.
     */
    override fun resolveClubId(): Int {
        val current = getValue(PrefKey.CURRENT_CLUB_ID) as Int?
        val clubIds = getClubIds()
        if (current != null && current > 0 && clubIds.contains(current)) {
            return current
        }
        return getFirstClubId()
    }

    /**
     * No validation happens here; resolveClubId discards ids that are not among the session's
     * clubs.
     */
    fun setCurrentClubId(id: Int) {
        putValue(PrefKey.CURRENT_CLUB_ID, id)
    }

    /**
     * Returns whatever ClubThemeHelper.switch returns for the stored color theme, or false when no
     * club settings or no color are stored.
     */
    fun applyClubColorTheme(): Boolean {
        val colorTheme = getUserData()?.clubSettings?.clubColorTheme
        return if (colorTheme != null) {
            ClubThemeHelper.switch(this.context!!, colorTheme)
        } else {
            false
        }
    }

    fun clearLastEmail() {
        removeKey(PrefKey.LAST_EMAIL)
    }

    override fun getCurrentAthleteId(): Int? {
        return getValue(PrefKey.CURRENT_ATHLETE_ID) as Int?
    }

    override fun getAthleteIdToSelect(): Int? {
        return getValue(PrefKey.ATHLETE_ID_TO_SELECT) as Int?
    }

    /**
     * putValue skips null, so passing null leaves any earlier id stored; removing it takes
     * removeKey.
     */
    override fun setCurrentAthleteId(currentAthleteId: Int?) {
        putValue(PrefKey.CURRENT_ATHLETE_ID, currentAthleteId)
    }

    override fun clearAthleteIdToSelect() {
        removeKey(PrefKey.ATHLETE_ID_TO_SELECT)
    }

    /**
     * Each branch commits its own editor with apply, so a multi-field save is a series of
     * independent edits; a null value returns without touching the key.
     */
    override fun putValue(key: PrefKey, value: Any?) {
        val keyStr = key.toString()

        if (value != null) {
            // List elements are cast to Int and Set elements to String without checks;
            // getUserSession later parses the CLUB_IDS string as a JSON list of ints, and a type
            // not listed throws a RuntimeException with a localized message.
            when (value) {
                is Boolean -> prefs.edit().putBoolean(keyStr, value).apply()
                is Int -> prefs.edit().putInt(keyStr, value).apply()
                is Float -> prefs.edit().putFloat(keyStr, value).apply()
                is Long -> prefs.edit().putLong(keyStr, value).apply()
                is String -> prefs.edit().putString(keyStr, value).apply()
                is MutableSet<*> -> prefs.edit().putStringSet(keyStr, value as MutableSet<String>).apply()
                is List<*> -> prefs.edit().putString(
                    keyStr,
                    ListSerializer.serialize(value as List<Int>)
                ).apply()

                is Enum<*> -> {
                    // Enums are stored by ordinal, so reordering constants changes how previously
                    // saved values read back.
                    prefs.edit().putInt(keyStr, value.ordinal).apply()
                }

                else -> throw RuntimeException(context!!.getString(R.string.putvalue_not_handeled_type))
            }
        }
    }

    override fun removeKey(key: PrefKey) {
        prefs.edit().remove(key.toString()).apply()
    }

    /**
     * Accepts either a Session or a UserData and ignores any other object; null fields are skipped
     * by putValue, so earlier stored values for them remain.
     */
    override fun saveUser(session: Any?) {
        if (session is Session) {
            putValue(PrefKey.SESSION_TOKEN, session.token)
            putValue(PrefKey.USER_ID, session.uid)
            putValue(PrefKey.USER_TYPE, session.type)
            putValue(PrefKey.USER_IS_FIRST_LOGIN, session.isFirstLogin)
            putValue(PrefKey.CLUB_IDS, session.clubIds)
        } else if (session is UserData) {
            putValue(PrefKey.USER_ID, session.uid)
            putValue(PrefKey.USER_EMAIL, session.email)
            putValue(PrefKey.USER_FULLNAME, session.fullname)
            putValue(PrefKey.USER_PHONE_NUMBER, session.phone)
            putValue(PrefKey.USER_IS_FIRST_LOGIN, session.isFirstLogin)
            putValue(PrefKey.USER_PHOTO_URL, session.photoUrl)
            putValue(PrefKey.USER_TYPE, session.type)
            putValue(PrefKey.USER_DESCRIPTION, session.description)
            putValue(PrefKey.USER_NEWSLETTER, session.newsletterAgreement)
            putValue(PrefKey.USER_STRAVA_CONNECTION_STATUS, session.stravaConnectionStatus)
            putValue(PrefKey.USER_GARMIN_CONNECTION_STATUS, session.garminConnectionStatus)
            putValue(PrefKey.USER_POLAR_CONNECTION_STATUS, session.polarConnectionStatus)
            putValue(PrefKey.USER_SUUNTO_CONNECTION_STATUS, session.suuntoConnectionStatus)
            putValue(PrefKey.USER_COROS_CONNECTION_STATUS, session.corosConnectionStatus)
            session.clubSettings?.also {
                // Club settings are written directly as a JSON string because putValue has no
                // branch for this type and would throw.
                val settingsStr = JsonMapper.mapper().writeValueAsString(it)
                prefs.edit().putString(PrefKey.USER_CLUB_SETTINGS.toString(), settingsStr).apply()
                // The theme is switched only when the settings carry a color; settings without one
                // leave the current theme in place.
                it.clubColorTheme?.let { hex ->
                    ClubThemeHelper.switch(this.context!!, hex)
                }
            } ?: kotlin.run {
                // No club settings: drop stored settings and use the default color
                prefs.edit().remove(PrefKey.USER_CLUB_SETTINGS.toString()).apply()
                // Without club settings, the stored settings JSON is removed and the theme is
                // reset to this fixed default color.
                ClubThemeHelper.switch(this.context!!, "#00A7A2")
            }
        }
    }

    /**
     * Goes through putValue's List branch, producing the string that getUserSession parses back.
     */
    override fun saveClubIds(clubIds: List<Int>) {
        putValue(PrefKey.CLUB_IDS, clubIds)
    }

    /**
     * Writes the same five keys as the Session branch of saveUser.
     */
    override fun saveSession(session: Session) {
        putValue(PrefKey.SESSION_TOKEN, session.token)
        putValue(PrefKey.USER_ID, session.uid)
        putValue(PrefKey.USER_TYPE, session.type)
        putValue(PrefKey.USER_IS_FIRST_LOGIN, session.isFirstLogin)
        putValue(PrefKey.CLUB_IDS, session.clubIds)
    }

    /**
     * A Session is rebuilt from stored keys; isFirstLogin defaults to false and club ids to an
     * empty list when the string is missing or empty.
     */
    override fun getUserSession(): Session? {
        val token = getValue(PrefKey.SESSION_TOKEN) as String?
        val uid = getValue(PrefKey.USER_ID) as Int?
        val isFirstLogin = getValueOrDefault(PrefKey.USER_IS_FIRST_LOGIN, false) as Boolean
        // The user type is read as an Int, so whatever saveSession stored for it must have been an
        // Int or an enum, which putValue saves by ordinal.
        val type = getValue(PrefKey.USER_TYPE) as Int?
        val clubIdsStr = getValue(PrefKey.CLUB_IDS) as String?
        val clubIds =
            if (clubIdsStr != null && clubIdsStr.isNotEmpty()) JsonMapper.mapper().readValue(
                clubIdsStr,
                object : TypeReference<List<Int>>() {}) else emptyList()
        // All of token, uid and type are required; if any is missing, the App is told about the
        // missing session when the application context is an App, and null is returned.
        return if (token != null && uid != null && type != null) {
            val userType = UserType.fromInt(type)
            Session(token, uid, isFirstLogin, userType, clubIds as List<Int>)
        } else {
            (context?.applicationContext as? App)?.onSessionMissing(
                context
            )
            null
        }
    }

    /**
     * Always returns a UserData: missing required fields take the defaults below and optional ones
     * are null.
     */
    override fun getUserData(): UserData {
        val defaultUserId = 0
        val defaultEmail = ""
        val defaultFullname = ""
        val defaultIsFirstLogin = false
        val defaultUserNewsletterAgreement = false
        // The default statuses go through the same fromInt conversions as stored values, so a
        // missing key reads as not connected.
        val defaultStravaConnectionStatus = StravaConnectionStatus.NOT_CONNECTED.status
        val defaultGarminConnectionStatus = GarminConnectionStatus.NOT_CONNECTED.status
        val defaultPolarConnectionStatus = PolarConnectionStatus.NOT_CONNECTED.status
        val defaultSuuntoConnectionStatus = SuuntoConnectionStatus.NOT_CONNECTED.status
        val defaultCorosConnectionStatus = CorosConnectionStatus.NOT_CONNECTED.status

        return UserData(
            getValueOrDefault(PrefKey.USER_ID, defaultUserId) as Int,
            getValueOrDefault(PrefKey.USER_EMAIL, defaultEmail) as String,
            getValueOrDefault(PrefKey.USER_FULLNAME, defaultFullname) as String,
            getValue(PrefKey.USER_PHONE_NUMBER) as String?,
            getValueOrDefault(PrefKey.USER_IS_FIRST_LOGIN, defaultIsFirstLogin) as Boolean,
            getValue(PrefKey.USER_PHOTO_URL) as String?,
            UserType.fromInt(getValue(PrefKey.USER_TYPE)),
            getValue(PrefKey.USER_DESCRIPTION) as String?,
            getValueOrDefault(
                PrefKey.USER_NEWSLETTER,
                defaultUserNewsletterAgreement
            ) as Boolean,
            StravaConnectionStatus.enumCompanion.fromInt(
                getValueOrDefault(
                    PrefKey.USER_STRAVA_CONNECTION_STATUS,
                    defaultStravaConnectionStatus
                )
            ),
            GarminConnectionStatus.enumCompanion.fromInt(
                getValueOrDefault(
                    PrefKey.USER_GARMIN_CONNECTION_STATUS,
                    defaultGarminConnectionStatus
                )
            ),
            PolarConnectionStatus.enumCompanion.fromInt(
                getValueOrDefault(
                    PrefKey.USER_POLAR_CONNECTION_STATUS,
                    defaultPolarConnectionStatus
                )
            ),
            SuuntoConnectionStatus.enumCompanion.fromInt(
                getValueOrDefault(
                    PrefKey.USER_SUUNTO_CONNECTION_STATUS,
                    defaultSuuntoConnectionStatus
                )
            ),
            CorosConnectionStatus.enumCompanion.fromInt(
                getValueOrDefault(
                    PrefKey.USER_COROS_CONNECTION_STATUS,
                    defaultCorosConnectionStatus
                )
            ),
            prefs.getString(PrefKey.USER_CLUB_SETTINGS.toString(), null)
                ?.let { settings ->
                    try {
                        // Unparseable settings JSON becomes null instead of failing the whole
                        // profile read.
                        JsonMapper.mapper().readValue(settings, ClubSettings::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
        )
    }

    /**
     * All removals are batched in one editor and applied once; the session token and club ids are
     * left intact.
     */
    override fun clearUserData() {
        val editor = prefs.edit()
        editor.remove(PrefKey.USER_ID.toString())
        editor.remove(PrefKey.USER_EMAIL.toString())
        editor.remove(PrefKey.USER_FULLNAME.toString())
        editor.remove(PrefKey.USER_STRAVA_CONNECTION_STATUS.toString())
        editor.remove(PrefKey.USER_GARMIN_CONNECTION_STATUS.toString())
        editor.remove(PrefKey.USER_POLAR_CONNECTION_STATUS.toString())
        editor.remove(PrefKey.USER_PHONE_NUMBER.toString())
        editor.remove(PrefKey.USER_IS_FIRST_LOGIN.toString())
        editor.remove(PrefKey.USER_PHOTO_URL.toString())
        editor.remove(PrefKey.USER_TYPE.toString())
        editor.remove(PrefKey.USER_DESCRIPTION.toString())
        editor.remove(PrefKey.USER_NEWSLETTER.toString())
        editor.remove(PrefKey.USER_CLUB_SETTINGS.toString())
        editor.apply()
    }

    /**
     * After this, hasSession is false and getUserSession returns null, since the token is gone.
     */
    fun clearSessionData() {
        val editor = prefs.edit()
        editor.remove(PrefKey.SESSION_TOKEN.toString())
        editor.remove(PrefKey.USER_ID.toString())
        editor.remove(PrefKey.USER_TYPE.toString())
        editor.remove(PrefKey.USER_IS_FIRST_LOGIN.toString())
        editor.remove(PrefKey.ATHLETE_ID_TO_SELECT.toString())
        editor.remove(PrefKey.CLUB_IDS.toString())
        editor.apply()
    }

    /**
     * Runs two separate batches and then a third for the current athlete; the current club id
     * stays, but resolveClubId ignores it unless it matches a club of a later session.
     */
    fun clearAllData() {
        clearSessionData()
        clearUserData()
        val editor = prefs.edit()
        editor.remove(PrefKey.CURRENT_ATHLETE_ID.toString())
        editor.apply()
    }

    /**
     * Sender and item ids are removed here, which is enough for getPushMessage to return null
     * afterwards.
     */
    override fun clearPushData() {
        val editor = prefs.edit()
        editor.remove(PrefKey.PUSH_BODY.toString())
        editor.remove(PrefKey.PUSH_TITLE.toString())
        editor.remove(PrefKey.PUSH_SENDER_ID.toString())
        editor.remove(PrefKey.PUSH_EVENT_DATE.toString())
        editor.remove(PrefKey.PUSH_ITEM_ID.toString())
        editor.remove(PrefKey.PUSH_TEXT.toString())
        editor.remove(PrefKey.PUSH_NOTIFICATION_ID.toString())
        editor.remove(PrefKey.PUSH_RECIPIENT_ID.toString())
        editor.remove(PrefKey.PUSH_ATHLETE_ID.toString())
        editor.remove(PrefKey.PUSH_CLUB_ID.toString())
        editor.apply()

    }

    /**
     * Each field is its own apply and null fields are skipped, so values from an earlier message
     * can survive; the item id is also stored under NAVIGATE_TO_DETAILS.
     */
    override fun savePushMessage(pushNotificationMessage: PushNotificationMessage) {
        putValue(PrefKey.PUSH_TITLE, pushNotificationMessage.title)
        putValue(PrefKey.PUSH_BODY, pushNotificationMessage.body)
        putValue(PrefKey.PUSH_CATEGORY, pushNotificationMessage.category)
        putValue(PrefKey.PUSH_SENDER_ID, pushNotificationMessage.senderId)
        putValue(PrefKey.PUSH_EVENT_DATE, pushNotificationMessage.eventDate)
        putValue(PrefKey.PUSH_ITEM_ID, pushNotificationMessage.itemId)
        putValue(PrefKey.PUSH_TEXT, pushNotificationMessage.text)
        putValue(PrefKey.PUSH_NOTIFICATION_ID, pushNotificationMessage.notificationId)
        putValue(PrefKey.NAVIGATE_TO_DETAILS, pushNotificationMessage.itemId)
        putValue(PrefKey.PUSH_RECIPIENT_ID, pushNotificationMessage.recipientId)
        putValue(PrefKey.PUSH_ATHLETE_ID, pushNotificationMessage.athleteId)
        putValue(PrefKey.PUSH_CLUB_ID, pushNotificationMessage.clubId)

    }

    /**
     * A message is returned only when both sender and item ids are stored; the notification and
     * recipient ids are then cast to non-null Int, so both must also be present or the cast
     * throws.
     */
    fun getPushMessage(): PushNotificationMessage? {
        val senderId = getValue(PrefKey.PUSH_SENDER_ID) as Int?
        val itemId = getValue(PrefKey.PUSH_ITEM_ID) as Int?
        return if (senderId != null && itemId != null) {
            PushNotificationMessage(
                getValue(PrefKey.PUSH_TITLE) as String?,
                getValue(PrefKey.PUSH_BODY) as String?,
                getValue(PrefKey.PUSH_CATEGORY) as String?,
                senderId,
                getValue(PrefKey.PUSH_EVENT_DATE) as String?,
                itemId,
                getValue(PrefKey.PUSH_TEXT) as String?,
                getValue(PrefKey.PUSH_NOTIFICATION_ID) as Int,
                getValue(PrefKey.PUSH_RECIPIENT_ID) as Int,
                getValue(PrefKey.PUSH_ATHLETE_ID) as Int?,
                getValue(PrefKey.PUSH_CLUB_ID) as Int?
            )
        } else {
            null
        }
    }

    /**
     * Keeps only incomplete workouts whose calendar date falls from the start of today in UTC up
     * to, but not including, seven days later.
     */
    override fun saveWorkoutsToRemind(workouts: ArrayList<Workout>) {
        val now = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().millis
        // seven days in milliseconds
        val millis7days = 604800000L
        // The filtered list goes through putValue's List branch, and getWorkoutsToRemind reads
        // this key back as a JSON array of Workout.
        putValue(
            PrefKey.WORKOUT_REMINDER_ALARM_WORKOUTS,
            workouts.filter {
                val dateStr = it.calendarDateStr
                // A date string the formatter cannot parse throws out of this method, stopping the
                // save.
                val workoutTime = DateTime.parse(dateStr, DateFormatters.calendarDateFormatter()).millis
                // With today starting at T, a workout on T+3 days is kept, while one on T+7 days
                // or the day before T is dropped.
                it.completion == null && now <= workoutTime && workoutTime < (now + millis7days)
            }
        )
    }

    /**
     * Yields an empty list when nothing was saved, because the default is "[]"; malformed stored
     * JSON makes readValue throw to the caller.
     */
    fun getWorkoutsToRemind(): ArrayList<Workout> {
        val jsonStr =
            getValueOrDefault(PrefKey.WORKOUT_REMINDER_ALARM_WORKOUTS, "[]") as String
        val type = object : TypeReference<ArrayList<Workout>>() {}
        return JsonMapper.mapper().readValue(jsonStr, type)
    }


}

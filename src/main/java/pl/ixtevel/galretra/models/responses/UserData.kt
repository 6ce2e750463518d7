/*
 * Models a user's profile as exchanged in JSON, extending BaseUserData with a registration date,
 * connection ids, a connection state for each external service, and a list of connections. Service
 * states start at NOT_CONNECTED and collections start empty unless they are set. The helper
 * methods work their answers out from these fields on each call and store nothing.
 */
package pl.ixtevel.galretra.models.responses

import app.config.AppConfig

import com.fasterxml.jackson.annotation.JsonProperty

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days

import pl.ixtevel.galretra.models.enums.GarminConnectionStatus
import pl.ixtevel.galretra.models.enums.PolarConnectionStatus
import pl.ixtevel.galretra.models.enums.StravaConnectionStatus
import pl.ixtevel.galretra.models.enums.SuuntoConnectionStatus
import pl.ixtevel.galretra.models.enums.UserType

class UserData : BaseUserData {
    @JsonProperty("registration_date")
    var registrationDate: String? = null
    /**
     * Parses registrationDate with the app's date-time format and counts whole days from then
     * until now in UTC. Returns null when no date is set; a date 36 hours back gives 1.
     */
    fun daysFromRegistration(): Int? {
        return this.registrationDate?.let { regDate ->
            Days.daysBetween(DateTime.parse(regDate, AppConfig.getDateTimeFormat()), DateTime.now(DateTimeZone.UTC)).days
        }
    }

    /**
     * Strava status is not checked here, so a user connected only to Strava gets false. Any status
     * other than NOT_CONNECTED on Garmin, Polar or Suunto gives true.
     */
    fun isConnectedWithAtLeastOneExternalAppWithAutoImport() : Boolean {
        return garminConnectionStatus != GarminConnectionStatus.NOT_CONNECTED ||
               polarConnectionStatus != PolarConnectionStatus.NOT_CONNECTED ||
               suuntoConnectionStatus != SuuntoConnectionStatus.NOT_CONNECTED
    }

    /**
     * True only for the ATHLETE type with an empty connectionIds; a null type gives false.
     */
    fun isSingleAthlete() : Boolean {
        return type == UserType.ATHLETE &&
               connectionIds.isEmpty()
    }

    @JsonProperty("connection_ids")
    var connectionIds: Array<Int?> = arrayOf()

    @JsonProperty("strava_connection_status")
    var stravaConnectionStatus = StravaConnectionStatus.NOT_CONNECTED

    @JsonProperty("garmin_connection_status")
    var garminConnectionStatus = GarminConnectionStatus.NOT_CONNECTED

    @JsonProperty("polar_connection_status")
    var polarConnectionStatus = PolarConnectionStatus.NOT_CONNECTED

    @JsonProperty("suunto_connection_status")
    var suuntoConnectionStatus = SuuntoConnectionStatus.NOT_CONNECTED

    @JsonProperty("connections")
    var connections: ArrayList<Connection> = arrayListOf()

    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("connection_id")
    var connectionId: Int? = null

    constructor()

    /**
     * Copies each argument into the inherited and own properties. registrationDate is not among
     * them, so it stays null and daysFromRegistration returns null for objects built here.
     */
    constructor(
        uid: Int,
        email: String,
        fullname: String,
        phone: String?,
        isFirstLogin: Boolean,
        photoUrl: String?,
        type: UserType?,
        description: String?,
        connectionId: Int?,
        connectionIds: Array<Int?>,
        newsletterAgreement: Boolean,
        stravaConnectionStatus: StravaConnectionStatus,
        garminConnectionStatus: GarminConnectionStatus,
        polarConnectionStatus: PolarConnectionStatus,
        suuntoConnectionStatus: SuuntoConnectionStatus,
        connections: ArrayList<Connection>


    ) {
        this.uid = uid
        this.email = email
        this.fullname = fullname
        this.phone = phone
        this.isFirstLogin = isFirstLogin
        this.photoUrl = photoUrl
        this.type = type
        this.description = description
        this.connectionId = connectionId
        this.connectionIds = connectionIds
        this.newsletterAgreement = newsletterAgreement
        this.stravaConnectionStatus = stravaConnectionStatus
        this.garminConnectionStatus = garminConnectionStatus
        this.polarConnectionStatus = polarConnectionStatus
        this.suuntoConnectionStatus = suuntoConnectionStatus
        this.connections = connections

    }
}

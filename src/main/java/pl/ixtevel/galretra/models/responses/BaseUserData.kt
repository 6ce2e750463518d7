/*
 * Holds the JSON user fields that Athlete extends, with the JSON id exposed as uid.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.enums.UserType

open class BaseUserData {
    /**
     * Athlete returns this as its recipient id.
     */
    @JsonProperty("id")
    var uid: Int = 0

    @JsonProperty("email")
    var email: String = ""

    /**
     * Keeps true when the JSON omits the key.
     */
    @JsonProperty("is_first_login")
    var isFirstLogin: Boolean = true

    @JsonProperty("fullname")
    var fullname: String = ""

    @JsonProperty("newsletter_agreement")
    var newsletterAgreement: Boolean = false

    @JsonProperty("phone")
    var phone: String? = null

    @JsonProperty("photo_url")
    var photoUrl: String? = null

    @JsonProperty("type")
    var type: UserType? = null
}

/*
 * Builds the JSON body for updating a user's name, email, newsletter consent and optional phone.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class UpdateUserRequest(
    @get:JsonProperty("fullname") val fullName: String,
    @get:JsonProperty("email") val email: String,
    @get:JsonProperty("newsletter_agreement") val newsletterAgreement: Boolean,
    @get:JsonProperty("phone") val phone: String?
)

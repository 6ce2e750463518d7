/*
 * Request body for adding an athlete by full name and email; isValid checks both fields and leaves
 * the failure in error.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import app.util.EmailValidator
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.responses.ApiError

class AddAthleteRequest(
        @get:JsonProperty("fullname") val fullName: String,
        @get:JsonProperty("email") val email: String) {

    @JsonIgnore
    var error: ApiError? = null

    /**
     * Checks run in order and only the first failure is recorded: a one-letter name reports the
     * name message without checking the email.
     */
    fun isValid(): Boolean {
        val emailValidator = EmailValidator()

        when {
            fullName.length < 2 -> error = ApiError(R.string.name_surname_length_restriction_info)
            emailValidator.validate(email).not() -> error = emailValidator.error
        }

        return error == null
    }
}

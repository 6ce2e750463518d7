/*
 * Holds registration data to be sent as JSON, hashing both passwords with SHA-256 as soon as an
 * instance is built, so only the hash of the password is ever serialized. Callers check the data
 * with isValid, passing the raw passwords, and then read validationError to learn which check
 * failed first.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import app.util.EmailValidator
import app.util.Sha256Hasher
import app.util.isStrongPassword
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.models.responses.ApiError

class RegisterRequest(
    @get:JsonProperty("fullname")
    val fullName: String,
    @get:JsonProperty("email")
    val email: String,
    password: String,
    confirmPassword: String,
    @get:JsonProperty("type")
    val type: UserType,
    @field:JsonIgnore val termsOfUseAgreement: Boolean,
    @get:JsonProperty("timezone_offset")
    val timezoneOffset: Int = 0
) {

    @JsonIgnore
    var error: ApiError? = null

    /**
     * Keeps the hash in memory only; it is left out of the JSON.
     */
    @JsonIgnore
    var confirmPassword: String = Sha256Hasher.sha256(confirmPassword)

    @get:JsonProperty("password")
    var password: String = Sha256Hasher.sha256(password)

    @get:JsonIgnore
    val validationError: ApiError?
        get() = error

    /**
     * Checks the raw passwords passed in, because the properties already hold their hashes.
     */
    fun isValid(password: String, confirmPassword: String): Boolean {
        val emailValidator = EmailValidator()
        // Only the first matching branch runs, so error names the earliest failing check in this
        // order; for example, a blank name with a bad email reports enter_full_name.
        when {
            fullName.isBlank() -> error = ApiError(R.string.enter_full_name)
            !emailValidator.validate(email) -> error = emailValidator.error
            password.isBlank() -> error = ApiError(R.string.enter_password)
            // A 7-character password fails here even when isStrongPassword would accept it.
            password.length < 8 || !isStrongPassword(password) -> error =
                    ApiError(R.string.password_restriction_info)
            confirmPassword.isBlank() -> error = ApiError(R.string.confirm_password)
            password != confirmPassword -> error =
                    ApiError(R.string.entered_passwords_should_be_same)
            !termsOfUseAgreement -> error = ApiError(R.string.accept_privacy_policy_and_terms_of_use)
        }
        return error == null
    }
}

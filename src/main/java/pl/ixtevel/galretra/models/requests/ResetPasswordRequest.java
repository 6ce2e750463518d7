/*
 * Password-reset request whose only serialized field is the email. isValid checks that email with
 * EmailValidator and keeps the validator's error for getValidationError.
 */
package pl.ixtevel.galretra.models.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.util.EmailValidator;

import pl.ixtevel.galretra.models.responses.ApiError;

public class ResetPasswordRequest {
    @JsonProperty("email")
    private String email;

    @JsonIgnore
    private ApiError error;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }

    @JsonIgnore
    public String getEmail() {
        return email;
    }

    @JsonIgnore
    public ApiError getValidationError() {
        return error;
    }

    @JsonIgnore
    public boolean isValid() {
        // Cleared each call so a previous failure does not outlive a corrected email.
        error = null;
        EmailValidator emailValidator = new EmailValidator();
        if (!emailValidator.validate(email)) {
            error = emailValidator.getError();
        }
        return error == null;
    }
}

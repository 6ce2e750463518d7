/*
 * Login form that serializes the email, the SHA-256 hash of the password, the push token with its
 * type, and a timezone offset. The plain password and the validation error are excluded from JSON.
 * The plain password stays readable through getOriginalPassword for the caller.
 */
package pl.ixtevel.galretra.models.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.util.EmailValidator;
import static app.util.Sha256Hasher.sha256;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.services.pushnotifications.PushNotifications;

public class LoginRequest {
    @JsonProperty("email")
    private String email;
    @JsonProperty("password")
    private String hashedPassword;
    @JsonProperty("push_token")
    private String fcmToken;
    @JsonProperty("token_type")
    private PushNotifications.TokenType type;
    @JsonProperty("timezone_offset")
    private int timezoneOffset;

    @JsonIgnore
    private String password;
    @JsonIgnore
    private ApiError error;

    public LoginRequest(String email, String password, String fcmToken, PushNotifications.TokenType type, int timezoneOffset) {
        this.email = email;
        // The hash is taken at construction, before isValid runs.
        this.hashedPassword = sha256(password);
        this.password = password;
        this.fcmToken = fcmToken;
        this.type = type;
        this.timezoneOffset = timezoneOffset;
    }

    @JsonIgnore
    public String getEmail() {
        return email;
    }

    @JsonIgnore
    public String getOriginalPassword() {
        return password;
    }

    @JsonIgnore
    public ApiError getValidationError() {
        return error;
    }

    @JsonIgnore
    public boolean isValid() {
        // Checks run in order and stop at the first failure. A bad email wins even if the password
        // is also blank.
        error = null;
        EmailValidator emailValidator = new EmailValidator();
        if (!emailValidator.validate(email)) {
            error = emailValidator.getError();
        } else if (password.trim().isEmpty()) {
            // A password of only spaces counts as empty here.
            error = new ApiError(R.string.enter_password);
        }

        return error == null;
    }
}

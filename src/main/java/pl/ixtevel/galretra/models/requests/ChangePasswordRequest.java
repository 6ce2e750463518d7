/*
 * Password-change form that validates the typed passwords and serializes only their SHA-256
 * hashes. The plain values and the terms flag are excluded from JSON. They are kept solely for
 * isValid, which stores the first failed rule for getValidationError.
 */
package pl.ixtevel.galretra.models.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import static app.util.Sha256Hasher.sha256;
import app.util.ViewUtilsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.ApiError;

public class ChangePasswordRequest {
    @JsonProperty("old_password")
    private String oldHashedPassword;
    @JsonProperty("new_password")
    private String newHashedPassword;

    @JsonIgnore
    private String oldPassword;
    @JsonIgnore
    private String newPassword;
    @JsonIgnore
    private String newPasswordRepeat;
    @JsonIgnore
    private boolean termsOfUseAgreement;
    @JsonIgnore
    private ApiError error;

    public ChangePasswordRequest(String oldPassword, String newPassword, String newPasswordRepeat, boolean termsOfUseAgreement) {
        this.oldPassword    = oldPassword;
        this.newPassword    = newPassword;
        this.newPasswordRepeat = newPasswordRepeat;
        // Both hashes are computed at construction, so they are present even when isValid later
        // fails.
        this.oldHashedPassword = sha256(oldPassword);
        this.newHashedPassword = sha256(newPassword);

        this.termsOfUseAgreement = termsOfUseAgreement;
    }

    @JsonIgnore
    public ApiError getValidationError() {
        return error;
    }

    @JsonIgnore
    public boolean isValid() {
        // Resetting the error first makes each call report only the current inputs.
        error = null;
        if(oldPassword.trim().isEmpty()) {
            error = new ApiError(R.string.enter_old_password);
        } else if(newPassword.trim().isEmpty()) {
            error = new ApiError(R.string.enter_new_password);
        } else if(newPassword.trim().length() < 8 || !ViewUtilsKt.isStrongPassword(newPassword)) {
            error = new ApiError(R.string.password_restriction_info);
        } else if(!newPassword.equals(newPasswordRepeat)) {
            error = new ApiError(R.string.entered_passwords_should_be_same);
        } else if (!termsOfUseAgreement) {
            error = new ApiError(R.string.accept_privacy_policy_and_terms_of_use);
        }

        return error == null;
    }
}

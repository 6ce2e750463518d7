/*
 * Checks an email address and keeps the message of the last failure, which getError returns until
 * the next validate call.
 */
package app.util;

import android.util.Patterns;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.ApiError;

public class EmailValidator {

    private ApiError error;

    public ApiError getError() {
        return error;
    }

    public boolean validate(String email) {
        // Clearing first means a passing call leaves no stale error; a null or empty address is
        // reported before the pattern is tried.
        this.error = null;
        if (email == null || email.isEmpty()) {
            this.error = new ApiError(R.string.enter_email_address);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.error = new ApiError(R.string.entered_email_is_not_valid);
        }
        return this.error == null;
    }
}

// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// An error reply {"error":{"code":..,"message":..,"param":..}}.
package stubs.server;

/**
 * Codes are the ones the app knows (pl.ixtevel.galretra.models.responses.ApiError): the app has
 * no dedicated codes for wrong password, e-mail taken, not found etc., so those use GENERIC with a
 * human-readable message (shown as-is by ApiError.getErrorMsg) and the offending param name.
 */
final class ApiException extends Exception {
    static final int NEW_APP_VERSION_REQUIRED = 6; // ApiError.ERROR_CODE_NEW_APP_VERSION_REQUIRED
    static final int UNAUTHORIZED = 11;            // ApiError.ERROR_CODE_UNAUTHORIZED
    static final int GENERIC = 666;                // ApiError.ERROR_CODE_GENERIC

    final int code;
    final String param;

    ApiException(int code, String message, String param) {
        super(message);
        this.code = code;
        this.param = param;
    }

    static ApiException bad(String param, String message) {
        return new ApiException(GENERIC, message, param);
    }
}

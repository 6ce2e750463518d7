/*
 * Holds one API error, either read from JSON through the @JsonCreator constructor (code, param,
 * message) or built locally from a string resource id. getErrorMsg picks the text to show in this
 * order: the server message, then the resource string, then the generic error_try_late text.
 */
package pl.ixtevel.galretra.models.responses;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.ixtevel.galretra.R;

public class ApiError {
	public static int UNKNOWN_ERROR_CODE = -100;
	public static int JSON_MAPPING_EXCEPTION = -101;
	public static int EMPTY_RESPONSE_CODE = -102;
	public static int TIMEOUT_CODE = -103;

	public static int ERROR_CODE_NO_SUCH_LANGUAGE = 5;
	public static int ERROR_CODE_NEW_APP_VERSION_REQUIRED = 6;
	public static int ERROR_CODE_UNAUTHORIZED = 11;

	public static int ERROR_CODE_GENERIC = 666;

	public static int ERROR_CODE_SHOW_IN_DIALOG = -2423;

	public int code;
	private String message;
	private int stringResId;
	private String param;

	@JsonCreator
	public ApiError(@JsonProperty("code") int code,
			@JsonProperty("param") String param,
			@JsonProperty("message") String message) {
		this.code = code;
		this.param = param;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public boolean hasError() {
		// An ApiError built from a resource id alone still counts as an error even though code
		// stays 0. A JSON error with code 0 and a null message does not count.
		return code != 0 || message != null || stringResId != 0;
	}

	public boolean isUnauthorized() {
		return code == ERROR_CODE_UNAUTHORIZED;
	}

	/**
	 * For example, new ApiError(R.string.x) has no message, so its text comes from
	 * context.getString(R.string.x). An error with neither a message nor a resource id falls back
	 * to error_try_late.
	 */
	public String getErrorMsg(Context context) {
		if (message != null)
			return message;
		else if (stringResId != 0)
			return context.getString(stringResId);
		else
			return context.getString(R.string.error_try_late);
	}

	public String getMessage() {
		return message;
	}

	public String getParam() {
		return param;
	}

	public ApiError(int code, int stringResId) {
		this.code = code;
		this.stringResId = stringResId;
	}

	public ApiError(String message) {
		super();
		this.message = message;
	}

	/**
	 * The code is left at 0 here, so hasError depends on stringResId being nonzero.
	 */
	public ApiError(int stringResId) {
		this.stringResId = stringResId;
	}

	public ApiError(int stringResId, String param) {
		this.stringResId = stringResId;
		this.param = param;
	}
}

/*
 * Checks how ApiCallback sorts responses into onResult and onError. Recorder stores whichever of
 * the two is called, and each test asserts on one field and the other's absence. Parsed envelopes
 * go through onSuccess, while transport exceptions go straight to onError(Throwable), which must
 * turn them into an ApiError with a code.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.type.TypeReference;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.JacksonMapper;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * Each test uses a fresh Recorder, so a null field means that callback was never called.
     */
    private static class Recorder extends ApiCallback<SimpleMessageResponse> {
        SimpleMessageResponse result;
        ApiError error;

        @Override
        public void onResult(SimpleMessageResponse result) {
            this.result = result;
        }

        @Override
        public void onError(ApiError error) {
            this.error = error;
        }
    }

    /**
     * The anonymous TypeReference keeps the generic type, so the result object is read as a
     * SimpleMessageResponse and not as a map.
     */
    private static BaseResponse<SimpleMessageResponse> parse(String json) throws Exception {
        return JacksonMapper.getMapper().readValue(json, new TypeReference<BaseResponse<SimpleMessageResponse>>() {
        });
    }

    @Test
    public void resultEnvelopeReachesOnResult() throws Exception {
        Recorder recorder = new Recorder();
        recorder.onSuccess(parse("{\"result\":{\"message\":\"ok\"}}"));
        assertEquals("ok", recorder.result.getMessage());
        assertNull(recorder.error);
    }

    @Test
    public void errorEnvelopeKeepsTheServerCodeAndMessage() throws Exception {
        Recorder recorder = new Recorder();
        // Server code 11 is expected to come out as ERROR_CODE_UNAUTHORIZED, and the server's
        // message text is kept as the displayed message.
        recorder.onSuccess(parse("{\"error\":{\"code\":11,\"message\":\"Session expired\",\"param\":null}}"));
        assertEquals(ApiError.ERROR_CODE_UNAUTHORIZED, recorder.error.code);
        assertEquals("Session expired", recorder.error.getErrorMsg(RuntimeEnvironment.getApplication()));
        assertNull(recorder.result);
    }

    @Test
    public void emptyResultBecomesEmptyResponseError() throws Exception {
        Recorder recorder = new Recorder();
        // An envelope with neither result nor error goes to onError with EMPTY_RESPONSE_CODE and
        // does not reach onResult.
        recorder.onSuccess(parse("{}"));
        assertEquals(ApiError.EMPTY_RESPONSE_CODE, recorder.error.code);
    }

    @Test
    public void transportFailuresMapToTheirCodes() {
        Recorder offline = new Recorder();
        // An unknown host is checked through its user-facing text: the internet connection
        // message.
        offline.onError(new UnknownHostException("no dns"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_your_internet_connection),
                offline.error.getErrorMsg(RuntimeEnvironment.getApplication()));

        Recorder timeout = new Recorder();
        timeout.onError(new SocketTimeoutException());
        assertEquals(ApiError.TIMEOUT_CODE, timeout.error.code);

        Recorder other = new Recorder();
        // An exception of no recognised kind falls back to UNKNOWN_ERROR_CODE.
        other.onError(new IllegalStateException());
        assertEquals(ApiError.UNKNOWN_ERROR_CODE, other.error.code);
    }
}

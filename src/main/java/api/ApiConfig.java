/*
 * Builds two Retrofit services that share one Jackson mapper: the main API with 30-second
 * timeouts, and Strava with 10-second timeouts. On the main client, interceptors stamp a user
 * agent and session headers onto each request, log it with the token masked, and leave Bugsnag
 * breadcrumbs holding the response body. Session headers are read from the session store on every
 * request, so a login or logout takes effect without rebuilding the clients. Construct it once
 * with a session store, then use getApi and getStravaApi.
 */
package api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.calendar2.PreferenceKey;
import app.calendar2.UserSessionStore;
import app.config.AppConfig;
import app.util.DateTimeUtilsKt;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

public final class ApiConfig {
    static {
        new Companion(null);
    }

    /**
     * The system property overrides the built-in default, so tests can point the client at another
     * server.
     */
    public static final String BASE_URL = System.getProperty("galretra.base_url", (!"production".equals("develop") && (!"production".equals("huawei") || !"release".equals("debug"))) ? "https://service.example/base/" : "http://203.0.113.10:9999/");
    /**
     * Derived from BASE_URL at class load, so it follows the same override; it is not final and
     * can be reassigned.
     */
    public static String PHOTOS_URL = BASE_URL + "api/photos";
    private final GalreTraApi api;
    private final StravaService stravaApi;
    private final UserSessionStore prefsStore;
    private final ObjectMapper mapper;

    public ApiConfig(Context context, UserSessionStore sharedPrefs) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
        prefsStore = sharedPrefs;
        // Unknown JSON properties are ignored, so extra fields from the server do not end up as a
        // JsonMappingException in ApiCallback.
        ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Intrinsics.checkNotNullExpressionValue(objectMapper, "ObjectMapper()\n         …NKNOWN_PROPERTIES, false)");
        mapper = objectMapper;

        // The RxJava2 call adapter lets service methods return Rx types such as the singles
        // consumed by ApiCallback.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(createApiClient()).addConverterFactory(JacksonConverterFactory.create(mapper)).build();

        // The Strava base URL has its own override property and its own client without session
        // headers.
        Retrofit retrofitStrava = new Retrofit.Builder().baseUrl(System.getProperty("galretra.strava_url", "https://www.strava.com/api/v3/")).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(createStravaClient()).addConverterFactory(JacksonConverterFactory.create(mapper)).build();

        Object apiService = retrofit.create(GalreTraApi.class);
        Intrinsics.checkNotNullExpressionValue(apiService, "retrofit.create(ApiInterface::class.java)");
        api = (GalreTraApi) apiService;

        Object stravaService = retrofitStrava.create(StravaService.class);
        Intrinsics.checkNotNullExpressionValue(stravaService, "retrofitStrava.create(Ap…avaInterface::class.java)");
        stravaApi = (StravaService) stravaService;
    }

    private final OkHttpClient createApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, unit);
        builder.readTimeout(30L, unit);
        builder.writeTimeout(30L, unit);

        ApiConfig apiConfig = this;
        // Headers are added in a network interceptor, which runs after the application
        // interceptors. So the request seen by the logging interceptor and by interceptResponse
        // does not yet carry uid, token or User-Agent. For that reason logResponse rebuilds the
        // headers itself instead of reading them from the request.
        builder.addInterceptor(new LoggingInterceptor.Builder().loggable(false).setLevel(Level.BASIC).log(4).request("Request").response("Response").build()).addNetworkInterceptor(chain -> interceptRequest(apiConfig, chain)).addInterceptor(chain -> interceptResponse(apiConfig, chain));

        OkHttpClient client = builder.build();
        Intrinsics.checkNotNullExpressionValue(client, "Builder().apply {\n\n     …      }\n        }.build()");
        return client;
    }

    /**
     * Adds the headers first, so the logged request shows exactly what is sent, then passes it on.
     */
    private static final Response interceptRequest(ApiConfig apiConfig, Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(apiConfig, "this$0");
        Request original = chain.request();
        Intrinsics.checkNotNullExpressionValue(original, "original");
        Request request = apiConfig.addHeaders(original);
        apiConfig.logRequest(request);
        return chain.proceed(request);
    }

    /**
     * Proceeds first, because the breadcrumb needs the response body. The response is returned as
     * is.
     */
    private static final Response interceptResponse(ApiConfig apiConfig, Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(apiConfig, "this$0");
        Request request = chain.request();
        Response response = chain.proceed(request);
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(request)");
        Intrinsics.checkNotNullExpressionValue(request, "request");
        return apiConfig.logResponse(response, request);
    }

    private final String userAgent() {
        // Version name and code are fixed here. Example: "Phone: Google Pixel 7, Api Level: 34,
        // App Version: 2.8.1 (277)".
        return "Phone: " + Build.BRAND + " " + Build.MODEL + ", Api Level: " + Build.VERSION.SDK_INT + ", App Version: " + "2.8.1" + " (" + 277 + ")";
    }

    private final Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.add("User-Agent", userAgent());

        // uid and token are sent only for a logged-in session. A missing token is sent as an empty
        // string, and USER_ID must hold a Number.
        if (prefsStore.isLoggedIn()) {
            builder.add("uid", String.valueOf(((Number) prefsStore.getValue(PreferenceKey.USER_ID)).intValue()));
            builder.add("token", prefsStore.getValueOrDefault(PreferenceKey.SESSION_TOKEN, ""));
        }

        Headers headers = builder.build();
        Intrinsics.checkNotNullExpressionValue(headers, "headersBuilder.build()");
        return headers;
    }

    /**
     * header() replaces any value already set under the same name, so session headers override
     * ones declared on the service method. The original method and body are re-applied unchanged.
     */
    private Request addHeaders(Request request) {
        Request.Builder builder = request.newBuilder();

        Headers headers = buildHeaders();
        Iterable names = headers.names();
        Intrinsics.checkNotNullExpressionValue(names, "headers.names()");

        for (String name : (Iterable<String>) names) {
            String value = headers.get(name);
            Intrinsics.checkNotNull(value);
            builder.header(name, value);
        }

        Request result = builder.method(request.method(), request.body()).build();
        Intrinsics.checkNotNullExpressionValue(result, "builder.method(method(), body()).build()");
        return result;
    }

    private final OkHttpClient createStravaClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(10L, unit);
        builder.readTimeout(10L, unit);
        builder.writeTimeout(10L, unit);
        builder.addInterceptor(new LoggingInterceptor.Builder().loggable(false).setLevel(Level.BASIC).log(4).request("Request").response("Response").build());

        OkHttpClient client = builder.build();
        Intrinsics.checkNotNullExpressionValue(client, "Builder().apply {\n      …uild())\n        }.build()");
        return client;
    }

    private void logRequest(Request request) {
        request.body();
        StringCompanionObject companion = StringCompanionObject.INSTANCE;
        // The log shows the URL, masked headers and body. Headers come from the request as stamped
        // by interceptRequest.
        String msg = String.format("\n \nREQUEST: \n%s \nHEADERS: \n%s \nBODY: \n%s \n", Arrays.copyOf(new Object[]{request.url(), redactedHeaders(request.headers()), readRequestBody(request)}, 3));
        Intrinsics.checkNotNullExpressionValue(msg, "java.lang.String.format(format, *args)");
        Log.i("GOOD_COACH", msg);
    }

    private Response logResponse(Response response, Request request) {
        // Two breadcrumbs are left: the response body, then the request context. The time key is
        // "time" followed by the default zone name.
        Bugsnag.leaveBreadcrumb("apiResponse", MapsKt.mapOf(TuplesKt.<String, Object>to("response", readResponseBody(response))), BreadcrumbType.REQUEST);

        Bugsnag.leaveBreadcrumb("apiRequest", MapsKt.mapOf(new Pair[]{TuplesKt.to(Intrinsics.stringPlus("time", AppConfig.Companion.getDefaultZone()), DateTimeUtilsKt.nowFormatted()), TuplesKt.to("version", AppConfig.Companion.getAndroidVersion()), TuplesKt.to("request", readRequestBody(request)), TuplesKt.to("headers", redactedHeaders(buildHeaders()))}), BreadcrumbType.REQUEST);

        return response;
    }

    // Header lines for logging, with the session token masked.
    private String redactedHeaders(Headers headers) {
        StringBuilder builder = new StringBuilder();
        for (String name : headers.names()) {
            // The name match ignores case, and only "token" is masked; uid is logged in full.
            String value = "token".equalsIgnoreCase(name) ? "***" : headers.get(name);
            builder.append(name).append(": ").append(value).append('\n');
        }
        return builder.toString();
    }

    /**
     * Writes the body to an in-memory buffer and decodes it as UTF-8. A request without a body
     * fails the null check and returns the error text, as does any failure while writing.
     */
    private String readRequestBody(Request request) {
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            RequestBody requestBody = copy.body();
            Intrinsics.checkNotNull(requestBody);
            requestBody.writeTo(buffer);
            String str = buffer.readUtf8();
            Intrinsics.checkNotNullExpressionValue(str, "{\n            val copy =\u2026ffer.readUtf8()\n        }");
            return str;
        } catch (Throwable e) {
            return "ERROR while reading request body";
        }
    }

    private String readResponseBody(Response response) {
        ResponseBody responseBody;
        BufferedSource source;
        Buffer buffer = null;
        String str;
        try {
            responseBody = response.body();
            str = "Couldn't read response body";
            if (responseBody != null) {
                source = responseBody.source();
                // Buffers the whole body, then clones the buffer. Reading the clone leaves the
                // real body unconsumed for Retrofit downstream.
                source.request(Long.MAX_VALUE);
                buffer = source.getBuffer().clone();

                String text;
                // The IntRange end is inclusive, so a long body is cut to 3501 characters. An
                // unknown length (-1) takes the else branch and is read in full.
                if (responseBody.contentLength() >= 3500L) {
                    Intrinsics.checkNotNull(buffer);
                    String fullText = buffer.readUtf8();
                    Intrinsics.checkNotNullExpressionValue(fullText, "buffer!!.readUtf8()");
                    text = StringsKt.substring(fullText, new IntRange(0, 3500));
                } else {
                    Intrinsics.checkNotNull(buffer);
                    text = buffer.readUtf8();
                }
                if (text != null) {
                    str = text;
                }
            }
            return str;
        } catch (Throwable th) {
            str = "ERROR while reading response body";
        } finally {
            // Only the cloned buffer is closed; the response body stays open for the caller.
            if (buffer != null) {
                buffer.close();
            }
        }
        return str;
    }

    public final GalreTraApi getApi() {
        return api;
    }

    public final StravaService getStravaApi() {
        return stravaApi;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

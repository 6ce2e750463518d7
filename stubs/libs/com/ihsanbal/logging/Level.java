// Stand-in for com.github.ihsanbal:LoggingInterceptor (served only outside the registries used here):
// the levels the app picks; LoggingInterceptor hands the work on to OkHttp's logging interceptor.
package com.ihsanbal.logging;

public enum Level {
    NONE, BASIC, HEADERS, BODY
}

// Stand-in for com.github.ihsanbal:LoggingInterceptor (served only outside the registries used here),
// with the builder members the app calls; it hands the logging on to OkHttp's HttpLoggingInterceptor.
package com.ihsanbal.logging;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptor {
    private LoggingInterceptor() {
    }

    public static final class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "Request";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        /**
         * Ignores the tag, so responses are logged under the request tag; the library itself logs
         * them under this response tag.
         */
        public Builder response(String tag) {
            return this;
        }

        public HttpLoggingInterceptor build() {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Log.println(priority, requestTag, message));
            interceptor.setLevel(loggable ? HttpLoggingInterceptor.Level.valueOf(level.name()) : HttpLoggingInterceptor.Level.NONE);
            return interceptor;
        }
    }
}

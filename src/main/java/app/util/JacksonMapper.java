/*
 * Holds one Jackson ObjectMapper for the whole process, built once when the class loads and
 * reachable through both the static getter and the Companion.
 */
package app.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class JacksonMapper {
    public static final Companion Companion = new Companion(null);
    private static final ObjectMapper mapper;

    static {
        // KotlinModule lets Jackson bind Kotlin classes. Turning off FAIL_ON_UNKNOWN_PROPERTIES
        // makes reads skip JSON fields the target class lacks instead of throwing.
        ObjectMapper registerModule = new ObjectMapper().registerModule(new KotlinModule());
        ObjectMapper configure = registerModule.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper = configure;
    }

    /**
     * Every caller gets the same mapper, so changing its configuration affects all JSON handled
     * through it.
     */
    public static final ObjectMapper getMapper() {
        return mapper;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ObjectMapper getMapper() {
            return JacksonMapper.getMapper();
        }
    }
}

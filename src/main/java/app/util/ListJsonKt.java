/*
 * Serializes any list to a JSON string using the shared Jackson mapper.
 */
package app.util;

import java.util.List;

public final class ListJsonKt {
    public static final String toJson(List<?> list) {
        try {
            // writeValueAsString declares a checked exception; the catch rethrows it unchanged so
            // callers need no throws clause.
            String writeValueAsString = JacksonMapper.Companion.getMapper().writeValueAsString(list);
            return writeValueAsString;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

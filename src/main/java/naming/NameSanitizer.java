/*
 * Replaces every character that is not a Unicode letter or digit with an underscore, using one
 * regex compiled once for all calls; for example "run-1 x" becomes "run_1_x".
 */
package naming;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class NameSanitizer {
    private static final Regex pattern;

    static {
        new NameSanitizer();
        pattern = new Regex("[^\\p{L}\\p{Digit}]");
    }

    private NameSanitizer() {
    }

    @JvmStatic
    public static final String sanitize(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return pattern.replace(name, "_");
    }
}

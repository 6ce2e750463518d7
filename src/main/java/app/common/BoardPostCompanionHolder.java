/*
 * Holds a public static Companion instance that has no state or methods; its public constructor
 * only delegates to the private one.
 */
package app.common;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BoardPostCompanionHolder {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

package app.base;

import common.RootBase;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RestrictedBase extends RootBase {
    /**
     * The no-argument constructor is private, so the marker constructor is the only way a subclass
     * can reach it.
     */
    private RestrictedBase() {
    }

    // Subclasses can only be created through this marker constructor.
    public RestrictedBase(DefaultConstructorMarker marker) {
        this();
    }
}

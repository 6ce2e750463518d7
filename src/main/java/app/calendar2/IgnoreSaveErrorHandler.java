/*
 * Shared function that accepts an ApiError and drops it; saveSettings$default uses it as onError
 * when bit 8 is set.
 */
package app.calendar2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.responses.ApiError;

import kotlin.Unit;

final class IgnoreSaveErrorHandler extends Lambda implements Function1 {
    public static final IgnoreSaveErrorHandler INSTANCE = new IgnoreSaveErrorHandler();

    IgnoreSaveErrorHandler() {
        super(1);
    }

    public final void ignoreError(ApiError it) {
        // Throws only for a null error and otherwise does nothing.
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object obj) {
        // Always returns Unit, so callers get no result back.
        this.ignoreError((ApiError) obj);
        return Unit.INSTANCE;
    }
}

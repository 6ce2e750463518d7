/*
 * Shared function that accepts a list of VellaLio and ignores it; fetchTemplates$default uses it
 * as onSuccess when mask bit 4 is set.
 */
package app.calendar2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.VellaLio;

import kotlin.Unit;

final class IgnoreTemplatesHandler extends Lambda implements Function1 {
    public static final IgnoreTemplatesHandler INSTANCE = new IgnoreTemplatesHandler();

    IgnoreTemplatesHandler() {
        super(1);
    }

    public final void ignoreTemplates(ArrayList<VellaLio> it) {
        // Null is rejected; a list, empty or not, is left untouched.
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object obj) {
        this.ignoreTemplates((ArrayList) obj);
        return Unit.INSTANCE;
    }
}

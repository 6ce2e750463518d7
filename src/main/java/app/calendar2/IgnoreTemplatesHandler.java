package app.calendar2;

import i5.Function1;

import j5.Intrinsics;
import j5.Lambda;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.VellaLio;

import w4.Unit;

/**
 * Default onSuccess for fetchTemplates. The list is already cached before this discards it.
 */
final class IgnoreTemplatesHandler extends Lambda implements Function1 {
    public static final IgnoreTemplatesHandler INSTANCE = new IgnoreTemplatesHandler();

    IgnoreTemplatesHandler() {
        super(1);
    }

    public final void ignoreTemplates(ArrayList<VellaLio> it) {
        Intrinsics.f(it, "it");
    }

    @Override
    public Object invoke(Object obj) {
        this.ignoreTemplates((ArrayList) obj);
        return Unit.a;
    }
}

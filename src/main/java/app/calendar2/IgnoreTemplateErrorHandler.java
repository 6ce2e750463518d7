package app.calendar2;

import i5.Function1;

import j5.Intrinsics;
import j5.Lambda;

import pl.ixtevel.galretra.models.responses.ApiError;

import w4.Unit;

/**
 * Default onError for fetchTemplates. The error is discarded and Unit is returned.
 */
final class IgnoreTemplateErrorHandler extends Lambda implements Function1 {
    public static final IgnoreTemplateErrorHandler INSTANCE = new IgnoreTemplateErrorHandler();

    IgnoreTemplateErrorHandler() {
        super(1);
    }

    public final void ignoreError(ApiError it) {
        Intrinsics.f(it, "it");
    }

    @Override
    public Object invoke(Object obj) {
        this.ignoreError((ApiError) obj);
        return Unit.a;
    }
}

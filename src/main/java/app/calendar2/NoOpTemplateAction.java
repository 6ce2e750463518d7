/*
 * Shared zero-argument function that does nothing; fetchTemplates$default uses it as doFinally
 * when mask bit 16 is set.
 */
package app.calendar2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class NoOpTemplateAction extends Lambda implements Function0 {
    public static final NoOpTemplateAction INSTANCE = new NoOpTemplateAction();

    NoOpTemplateAction() {
        super(0);
    }

    public final void noOp() {
    }

    @Override
    public Object invoke() {
        this.noOp();
        return Unit.INSTANCE;
    }
}

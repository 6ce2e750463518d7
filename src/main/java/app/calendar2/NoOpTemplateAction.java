package app.calendar2;

import i5.Function0;

import j5.Lambda;

import w4.Unit;

/**
 * Default doFinally for fetchTemplates when omitted. It does nothing and returns Unit.
 */
final class NoOpTemplateAction extends Lambda implements Function0 {
    public static final NoOpTemplateAction INSTANCE = new NoOpTemplateAction();

    NoOpTemplateAction() {
        super(0);
    }

    public final void noOp() {
    }

    @Override
    public Object g() {
        this.noOp();
        return Unit.a;
    }
}

/*
 * Shared zero-argument function that does nothing and returns Unit; getAthleteCalendarDefault uses
 * it as onDone when mask bit 16 is set.
 */
package app.calendar2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class NoOpCalendarAction extends Lambda implements Function0 {
    public static final NoOpCalendarAction INSTANCE = new NoOpCalendarAction();

    NoOpCalendarAction() {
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

package app.calendar2;

import i5.Function0;

import j5.Lambda;

import w4.Unit;

/**
 * Default onDone for getAthleteCalendar when omitted. It does nothing and returns Unit.
 */
final class NoOpCalendarAction extends Lambda implements Function0 {
    public static final NoOpCalendarAction INSTANCE = new NoOpCalendarAction();

    NoOpCalendarAction() {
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

package profile;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Shared do-nothing callback used when a caller gives no error handler.
 */
final class NoOpCallback extends Lambda implements a_2 {
	public static final NoOpCallback INSTANCE = new NoOpCallback();

	NoOpCallback() {
		super(0);
	}

	public final void invoke() {
	}

	@Override
	public Object g() {
		invoke();
		return Unit.INSTANCE;
	}
}

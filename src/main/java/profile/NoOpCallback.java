/*
 * Shared zero-argument callback that does nothing; getUserData$default passes INSTANCE as the
 * error handler when the mask selects it.
 */
package profile;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class NoOpCallback extends Lambda<Unit> implements Function0<Unit> {
	public static final NoOpCallback INSTANCE = new NoOpCallback();

	NoOpCallback() {
		super(0);
	}

	public final void run() {
	}

	@Override
	public Unit invoke() {
		run();
		return Unit.INSTANCE;
	}
}

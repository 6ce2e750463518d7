package profile;

import i5.a_2;

import j5.k_2;

import w4.z_2;

/**
 * Shared do-nothing callback used when a caller gives no error handler.
 */
final class NoOpCallback extends k_2 implements a_2 {
	public static final NoOpCallback INSTANCE = new NoOpCallback();

	NoOpCallback() {
		super(0);
	}

	public final void invoke() {
	}

	@Override
	public Object g() {
		invoke();
		return z_2.a;
	}
}

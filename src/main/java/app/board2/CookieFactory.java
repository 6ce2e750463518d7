/*
 * Single shared function that makes a new CookiesCounter each time it is invoked. The lazy holder
 * in BoardPostViewHolder invokes it once per holder.
 */
package app.board2;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import cookies.CookiesCounter;

final class CookieFactory extends Lambda<CookiesCounter> implements Function0<CookiesCounter> {
    public static final CookieFactory INSTANCE = new CookieFactory();

    CookieFactory() {
        super(0);
    }

    @Override
    public final CookiesCounter invoke() {
        return new CookiesCounter();
    }
}

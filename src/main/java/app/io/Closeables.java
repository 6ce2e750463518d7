/*
 * Closes a Closeable that may be null. With no pending throwable, an IOException from close
 * reaches the caller; with one, any Throwable from close is caught and passed together with it to
 * w4.a_2.a.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    public static final void closeAndSuppress(final Closeable closeable, final Throwable addSuppressed) throws IOException {
        if (closeable != null) {
            if (addSuppressed == null) {
                closeable.close();
            }
            else {
                // a failure while closing is attached to the pending throwable
                try {
                    closeable.close();
                }
                catch (Throwable t) {
                    w4.a_2.a(addSuppressed, t);
                }
            }
        }
    }
}

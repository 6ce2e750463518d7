/*
 * A stateless Function0 that does nothing and returns Unit; INSTANCE offers one shared copy for
 * wherever an empty callback is needed.
 */
package prinemex;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public NoOpAction() {
        super(0);
    }

    public final void run() {
    }
}

/*
 * Adapts a no-argument Kotlin function to a Lambda object, so invoking it runs the wrapped
 * callback once and returns Unit.
 */
package prinemex;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CallbackAction extends Lambda implements Function0 {
        final Function0<Unit> callback;

        public final void runCallback() {
            callback.invoke();
        }

        @Override
        public Object invoke() {
            runCallback();
            return Unit.INSTANCE;
        }

        public CallbackAction(Function0<Unit> callback) {
            // Arity 0 is passed to Lambda to match Function0.
            super(0);
            this.callback = callback;
        }
}

/*
 * Runs caller-supplied work off the calling thread on one shared single-thread executor, so tasks
 * submitted through INSTANCE run one at a time, in the order they were submitted.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundRunner {

    public static final BackgroundRunner INSTANCE = new BackgroundRunner();

    /**
     * One worker thread serves the whole process, so a slow task delays every task queued after
     * it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundRunner() {
    }

    private static final void runTask(
            final kotlin.jvm.functions.Function0 tmp0) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke();
    }

    public final void runInBackground(final kotlin.jvm.functions.Function0<kotlin.Unit> f) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(f, "f");
        executor.execute(() -> runTask(f));
    }
}

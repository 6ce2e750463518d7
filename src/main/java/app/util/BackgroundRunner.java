package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundRunner {

    public static final BackgroundRunner INSTANCE = new BackgroundRunner();

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundRunner() {
    }

    private static final void runTask(
            final i5.a_2 tmp0) {
        j5.i_2.f(tmp0, "$tmp0");
        tmp0.g();
    }

    /**
     * All tasks share one single-thread executor, so they run one at a time in submission order
     * and a slow task delays later ones.
     */
    public final void runInBackground(final i5.a_2<w4.z_2> f) {
        j5.i_2.f(f, "f");
        executor.execute(() -> runTask(f));
    }
}

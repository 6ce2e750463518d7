/*
 * Stand-in for androidx.room.RxRoom of room-rxjava2 (Room 2.3 era): that artifact is not served
 * (Maven Central has only room-rxjava2 2.0.0, which lacks createSingle, and the KMP 2.8.x line).
 * Only createSingle, the method the generated DAOs call, is provided; it behaves like Room's own.
 */
package androidx.room;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.util.concurrent.Callable;

public class RxRoom {

    /**
     * Runs {@code callable} on every subscription (on the subscribing thread, so callers pick it
     * with subscribeOn) and emits its value. A query that finds nothing ends in
     * {@link EmptyResultSetException}: either thrown by the DAO's callable, or raised here when the
     * callable returns null. Any other exception thrown by the callable is signalled as onError.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                try {
                    T value = callable.call();
                    // Room's own passes null to onSuccess, which RxJava turns into a
                    // NullPointerException.
                    if (value == null) {
                        emitter.tryOnError(new EmptyResultSetException("Query returned empty result set"));
                    } else {
                        emitter.onSuccess(value);
                    }
                } catch (EmptyResultSetException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }

    public RxRoom() {
    }
}

/*
 * RxJava helpers that run upstream work on the io scheduler and deliver results on the Android
 * main thread. applyIoMainSchedulers and applySchedulersCompletable only add the two schedulers.
 * subscribeIgnoringErrors also subscribes and throws away all output. SchedulersTransformer, from
 * schedulersTransformer, adds a retry policy on top through applyErrorHandling.
 */
package app.util;

import android.annotation.SuppressLint;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import app.config.AppConfig;

import pl.ixtevel.galretra.utils.RetryWithDelay;

public final class RxSchedulersKt {

    /**
     * Empty handlers give the subscription both callbacks; because an error handler is present, a
     * failure just ends the stream and is not passed to RxJava's global error handler.
     */
    private static final void ignoreValue(Object value) {
        // No implementation
    }

    private static final void ignoreError(Throwable throwable) {
        // No implementation
    }

    @SuppressLint({"CheckResult"})
    public static final <T> void subscribeIgnoringErrors(Observable<T> $this$subscribeIgnoringErrors) {
        Intrinsics.checkNotNullParameter($this$subscribeIgnoringErrors, "<this>");
        // Values and errors are both dropped, and the caller gets nothing back to react to.
        $this$subscribeIgnoringErrors.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object val) -> { ignoreValue(val); }, (Throwable err) -> { ignoreError(err); });
    }

    @SuppressLint({"CheckResult"})
    public static final <T> Observable<T> applyIoMainSchedulers(Observable<T> $this$applyIoMainSchedulers) {
        Intrinsics.checkNotNullParameter($this$applyIoMainSchedulers, "<this>");
        Observable<T> observable = $this$applyIoMainSchedulers.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(observable, "subscribeOn(Schedulers.i\u2026dSchedulers.mainThread())");
        return observable;
    }

    @SuppressLint({"CheckResult"})
    public static final Completable applySchedulersCompletable(Completable $this$applySchedulersCompletable) {
        Intrinsics.checkNotNullParameter($this$applySchedulersCompletable, "<this>");
        Completable completable = $this$applySchedulersCompletable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(completable, "subscribeOn(Schedulers.i\u2026dSchedulers.mainThread())");
        return completable;
    }

    /**
     * retryWhen sits after the scheduler operators, so each resubscription goes through
     * subscribeOn again and the source reruns on io. RetryWithDelay is built from the poll
     * interval, cast to int, and the column count in AppConfig.
     */
    private static final ObservableSource applyErrorHandling(Observable observable) {
        Intrinsics.checkNotNullParameter(observable, "observable");
        AppConfig.Companion config = AppConfig.Companion;
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay((int)config.getPollInterval(), config.getColumnCount()));
    }

    /**
     * For use with compose() on an Observable or a Single; adds the schedulers and the retry policy
     * together.
     */
    public static final <T> SchedulersTransformer<T> schedulersTransformer() {
        return new SchedulersTransformer<>();
    }

    /**
     * One instance serves compose on both an Observable and a Single.
     */
    public static final class SchedulersTransformer<T> implements ObservableTransformer<T, T>, SingleTransformer<T, T> {
        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return applyErrorHandling(upstream);
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            // The Single takes the Observable path and converts back; singleOrError fails if the
            // result emits no item or more than one.
            return upstream.toObservable().compose(this).singleOrError();
        }
    }
}

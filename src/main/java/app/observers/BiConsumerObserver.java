/*
 * A single-use SingleObserver that forwards either the success value or the error to one
 * BiConsumer, passing null in the other slot. It keeps its upstream Disposable in the
 * AtomicReference it extends. Each terminal call first marks itself disposed, so isDisposed
 * reports true before the consumer runs. An exception thrown by the consumer is never rethrown; it
 * goes to RxJavaPlugins.onError instead.
 */
package app.observers;

import a4.Disposable;

import c4.BiConsumer;

import java.util.concurrent.atomic.AtomicReference;

import b4.Exceptions;
import b4.CompositeException;

import d4.DisposableHelper;

import r4.RxJavaPlugins;

import x3.SingleObserver;

/**
 * Observer that consumes the events decomposed via a BiConsumer.
 *
 * @param <T> the success value type
 */
public final class BiConsumerObserver<T> extends AtomicReference<Disposable>
        implements SingleObserver<T>, Disposable {

    /** The consumer to take the values. */
    final BiConsumer<? super T, ? super Throwable> consumer;


    public BiConsumerObserver(BiConsumer<? super T, ? super Throwable> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onError(Throwable e) {
        try {
            lazySet(DisposableHelper.DISPOSED);
            consumer.accept(null, e);
        } catch (Throwable ex) {
            Exceptions.b(ex);
            // Both the original error and the consumer's own failure are reported, wrapped in one
            // CompositeException; on the success path only the consumer's failure exists to
            // report.
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.m(this, d);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onSuccess(T value) {
        try {
            lazySet(DisposableHelper.DISPOSED);
            consumer.accept(value, null);
        } catch (Throwable ex) {
            Exceptions.b(ex);
            RxJavaPlugins.onError(ex);
        }

    }
}

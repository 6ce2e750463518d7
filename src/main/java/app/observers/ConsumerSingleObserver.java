package app.observers;

import c4.Consumer;

import java.util.concurrent.atomic.AtomicReference;

import x3.SingleObserver;

import a4.Disposable;

import b4.Exceptions;

import d4.DisposableHelper;

import r4.RxJavaPlugins;

import b4.CompositeException;

/**
 * SingleObserver implementation that takes two callbacks and forwards calls to them.
 *
 * @param <T> the value type of the SingleObserver
 */
public final class ConsumerSingleObserver<T> extends AtomicReference<Disposable>
        implements SingleObserver<T>, Disposable {

    /** The consumer consuming the success value. */
    final Consumer<? super T> successConsumer;

    /** The consumer consuming the error. */
    final Consumer<? super Throwable> errorConsumer;


    /**
     * Constructs a ConsumerSingleObserver with the given onSuccess and onError consumers.
     * @param successConsumer
     *            the consumer called when this SingleObserver receives a value.
     * @param errorConsumer
     *            the consumer called when this SingleObserver receives an error.
     */
    public ConsumerSingleObserver(Consumer<? super T> successConsumer,
                                  Consumer<? super Throwable> errorConsumer) {
        // Neither consumer is checked here; a null one fails inside the try when its event arrives
        // and is reported to RxJavaPlugins.
        this.successConsumer = successConsumer;
        this.errorConsumer = errorConsumer;
    }

    @Override
    public void onError(Throwable e) {
        // The reference is marked disposed before the consumer runs, so isDisposed is already true
        // inside the callback.
        lazySet(DisposableHelper.DISPOSED);
        try {
            errorConsumer.accept(e);
        } catch (Throwable ex) {
            Exceptions.b(ex);
            // The original error and the consumer's failure are wrapped together so both are kept.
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
        lazySet(DisposableHelper.DISPOSED);
        try {
            successConsumer.accept(value);
        } catch (Throwable ex) {
            Exceptions.b(ex);
            // With no earlier error to pair it with, the consumer's failure is reported alone.
            RxJavaPlugins.onError(ex);
        }

    }
}

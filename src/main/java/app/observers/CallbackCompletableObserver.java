package app.observers;

import c4.Consumer;
import c4.Action;

import java.util.concurrent.atomic.AtomicReference;

import a4.Disposable;

import b4.Exceptions;
import b4.d_2;

import d4.DisposableHelper;

import r4.RxJavaPlugins;

import x3.CompletableObserver;

/**
 * A {@link CompletableObserver} that can be disposed and calls back
 * on the error and completed events.
 */
public final class CallbackCompletableObserver  extends AtomicReference<Disposable>
        implements CompletableObserver, Disposable, Consumer<Throwable> {

    final Consumer<? super Throwable> errorHandler;

    final Action action;


    /**
     * Constructs a {@code CallbackCompletableObserver} whose errors are handled by its own {@link #accept}.
     * @param action called when the Completable completes
     */
    public CallbackCompletableObserver(Action action) {
        // Without a separate handler, errors go to this object's accept, which passes them to
        // RxJavaPlugins.
        this.errorHandler = this;
        this.action = action;
    }

    /**
     * Constructs a {@code CallbackCompletableObserver} with the given callbacks.
     * @param errorHandler called when the Completable signals an error
     * @param action called when the Completable completes
     */
    public CallbackCompletableObserver(Consumer<? super Throwable> errorHandler, Action action) {
        this.errorHandler = errorHandler;
        this.action = action;
    }

    @Override
    public void onError(Throwable e) {
        try {
            errorHandler.accept(e);
        } catch (Throwable ex) {
            Exceptions.b(ex);
            // A failing handler is reported by itself; the original error is not attached to it.
            RxJavaPlugins.onError(ex);
        }

        // Disposal is marked only after the handler returns, so isDisposed still reports false
        // inside the callback.
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.m(this, d);
    }

    @Override
    public void accept(Throwable throwable) {
        // Reached from onError when this object is its own error handler; the throwable is wrapped
        // before it reaches the global handler.
        RxJavaPlugins.onError(new d_2(throwable));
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
    public void onComplete() {
        try {
            action.run();
        } catch (Throwable e) {
            Exceptions.b(e);
            // A failing action goes to RxJavaPlugins instead of being thrown back to the source.
            RxJavaPlugins.onError(e);
        }

        lazySet(DisposableHelper.DISPOSED);
    }
}

/*
 * Lets a thread wait for the result of one Single or Completable. The latch starts at 1, and each
 * of onSuccess, onError and onComplete stores any result and then counts down. blockingGet
 * therefore returns at once when a result has already arrived and otherwise waits. It then throws
 * the stored error through f_2.c or returns the value, which stays null after onComplete.
 */
package app.observers;

import java.util.concurrent.CountDownLatch;

import p4.f_2;

import x3.CompletableObserver;
import x3.SingleObserver;

import a4.Disposable;

/**
 * Waits on a latch until a value, an error or completion arrives.
 */
public final class BlockingSingleObserver<T> extends CountDownLatch implements SingleObserver<T>, CompletableObserver {
    T value;
    Throwable error;
    Disposable upstream;
    volatile boolean cancelled;

    public BlockingSingleObserver() {
        super(1);
    }

    @Override
    public void onError(Throwable e) {
        this.error = e;
        this.countDown();
    }

    @Override
    public void onSubscribe(Disposable upstream) {
        this.upstream = upstream;
        // If cancel ran before subscription, the upstream that arrives later is disposed at once.
        if (this.cancelled) {
            upstream.dispose();
        }

    }



    public T blockingGet() {
        if (this.getCount() != 0L) {
            try {
                p4.d_2.a();
                this.await();
            } catch (InterruptedException ex) {
                // An interrupted wait disposes the upstream before the exception is thrown.
                this.cancel();
                throw f_2.c(ex);
            }
        }

        Throwable e = this.error;
        if (e != null) {
            throw f_2.c(e);
        } else {
            return this.value;
        }
    }

    void cancel() {
        this.cancelled = true;
        Disposable upstream = this.upstream;
        if (upstream != null) {
            upstream.dispose();
        }

    }

    @Override
    public void onComplete() {
        this.countDown();
    }

    @Override
    public void onSuccess(T value) {
        // The value is stored before countDown, so the thread returning from await sees it.
        this.value = value;
        this.countDown();
    }
}

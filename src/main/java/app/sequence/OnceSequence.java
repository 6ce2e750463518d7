package app.sequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * A wrapper for a one-time use sequence of T instances.
 * Throws {@link IllegalStateException} when it's iterated more than once.
 */
public final class OnceSequence<T> implements IterableSequence<T> {
    private final AtomicReference<IterableSequence<T>> sequenceRef;

    public OnceSequence(IterableSequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequenceRef = new AtomicReference((IterableSequence)sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet(null) hands the wrapped sequence to exactly one caller, even across threads.
        // Every later call sees null and throws.
        IterableSequence i = (IterableSequence)this.sequenceRef.getAndSet((IterableSequence)null);
        if (i == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        } else {
            return i.iterator();
        }
    }
}

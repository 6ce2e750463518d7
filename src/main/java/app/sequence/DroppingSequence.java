package app.sequence;

/**
 * A sequence that supports a drop operation.
 */
public interface DroppingSequence<T> extends IterableSequence<T> {
    /**
     * Returns a sequence without the first count elements.
     */
    IterableSequence<T> drop(int count);
}

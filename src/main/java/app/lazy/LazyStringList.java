package app.lazy;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;

/**
 * An interface extending {@code List<String>} which also provides some additional methods for
 * working with lazy strings.
 */
public interface LazyStringList extends StringList {
    /** Returns an unmodifiable List-view of the elements of this LazyStringList. */
    List<?> asUnmodifiableList();

    /**
     * Returns the element at index as a ByteString.
     */
    ByteString getByteString(int index);

    /** Returns an unmodifiable wrapper around this. */
    LazyStringList getUnmodifiableView();

    /**
     * Appends an element in byte form without decoding it.
     */
    void addByteString(ByteString element);
}

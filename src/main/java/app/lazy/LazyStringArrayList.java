/*
 * Keeps strings in a list of Objects, where each slot may hold a String, a ByteString or a byte[],
 * and converts between these forms on demand. A conversion is written back into its slot so the
 * next read skips it. get caches the decoded String only when the bytes are valid UTF-8, and
 * getByteString always caches a ByteString. Adds, removes and clear bump modCount so AbstractList
 * iterators detect structural changes; in-place replacements do not count as structural.
 */
package app.lazy;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.Internal;
import kotlin.reflect.jvm.internal.impl.protobuf.UnmodifiableLazyStringList;

/**
 * An implementation of {@link LazyStringList} that wraps an ArrayList. Each
 * entry in the ArrayList can be one of the following:
 *
 * <ul>
 *   <li>String
 *   <li>ByteString
 *   <li>byte[]
 * </ul>
 */
public class LazyStringArrayList extends AbstractList<String>
        implements LazyStringList, RandomAccess {

    /**
     * Shared unmodifiable view over an empty list, so callers can return it without allocating.
     */
    public static final LazyStringList EMPTY =
            new LazyStringArrayList().getUnmodifiableView();

    private final List<Object> list;

    public LazyStringArrayList() {
        super();
        list = new ArrayList<>();
    }

    /**
     * Copying from another LazyStringList keeps its raw entries, so byte entries are not decoded.
     */
    public LazyStringArrayList(final LazyStringList from) {
        list = new ArrayList<>(from.size());
        addAll(from);
    }

    /**
     * Converts without caching; used for values that have already left the list.
     */
    private static String asString(final Object o) {
        if (o instanceof String) {
            return (String) o;
        } else if (o instanceof ByteString) {
            return ((ByteString) o).toStringUtf8();
        } else {
            return Internal.toStringUtf8((byte[]) o);
        }
    }

    @Override
    public void add(final int index, final String element) {
        list.add(index, element);
        ++modCount;
    }

    @Override
    public boolean addAll(final int index, final Collection<? extends String> c) {
        Collection<?> collection = c;
        // The raw unmodifiable view is used so ByteString and byte[] entries are copied as they
        // are, not decoded through get.
        if (collection instanceof LazyStringList) {
            collection = ((LazyStringList) collection).asUnmodifiableList();
        }

        final boolean ret = list.addAll(index, collection);
        ++modCount;
        return ret;
    }

    @Override
    public boolean addAll(final Collection<? extends String> c) {
        return addAll(size(), c);
    }

    @Override
    public void clear() {
        list.clear();
        ++modCount;
    }

    @Override
    public String get(final int index) {
        final Object o = list.get(index);
        if (o instanceof String) {
            return (String) o;
        }

        if (o instanceof ByteString) {
            final ByteString bs = (ByteString) o;
            final String s = bs.toStringUtf8();
            // Invalid UTF-8 stays stored as bytes so the original data is not lost; the decoded,
            // lossy string is still returned.
            if (bs.isValidUtf8()) {
                list.set(index, s);
            }
            return s;
        } else {
            final byte[] ba = (byte[]) o;
            final String s = Internal.toStringUtf8(ba);
            if (Internal.isValidUtf8(ba)) {
                list.set(index, s);
            }
            return s;
        }
    }

    @Override
    public ByteString getByteString(int index) {
        final Object o = list.get(index);
        final ByteString b = toByteString(o);
        // Identity check: an entry that is already a ByteString comes back as the same object and
        // is not rewritten.
        if (b != o) {
            // Always replace the String with ByteString
            list.set(index, b);
        }
        return b;
    }

    @Override
    public List<?> asUnmodifiableList() {
        // The view exposes raw entries of mixed types, not decoded strings.
        return Collections.unmodifiableList(list);
    }

    /** Returns an unmodifiable wrapper around this. */
    @Override
    public LazyStringList getUnmodifiableView() {
        return new UnmodifiableLazyStringList(this);
    }

    @Override
    public void addByteString(final ByteString element) {
        list.add(element);
        ++modCount;
    }

    private static ByteString toByteString(final Object o) {
        if (o instanceof ByteString) {
            return (ByteString) o;
        } else if (o instanceof String) {
            return ByteString.copyFromUtf8((String) o);
        } else {
            return ByteString.copyFrom((byte[]) o);
        }
    }

    @Override
    public String remove(final int index) {
        final Object o = list.remove(index);
        ++modCount;
        return asString(o);
    }

    @Override
    public String set(final int index, final String s) {
        // Replacement does not change the size, so modCount is left alone; the old entry is
        // decoded for the return value.
        final Object o = list.set(index, s);
        return asString(o);
    }

    @Override
    public int size() {
        return list.size();
    }

}

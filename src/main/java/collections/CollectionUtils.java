/*
 * Two collection helpers. union returns one input as is when the other adds nothing, and otherwise
 * merges both into an insertion-ordered LinkedHashSet. toNonDefaultScopes copies the elements of
 * an iterable that are neither null nor the shared h_2.b_2.b instance.
 */
package collections;

import j7.h_2;

import java.util.Collection;
import java.util.LinkedHashSet;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionUtils {

    public static final <T> Collection<T> union(Collection<? extends T> first, Collection<? extends T> second) {
        Intrinsics.checkNotNullParameter(second, "collection");
        // An empty second returns first unchanged, even when first is null or a List with
        // duplicates, so the result is not always a set.
        if (second.isEmpty()) {
            return (Collection<T>) first;
        }

        // A null first is allowed here, and second itself is returned, not copied.
        if (first == null) {
            return (Collection<T>) second;
        }

        // An existing LinkedHashSet is changed in place and returned, so the caller sees the
        // merge; for example {a, b} plus [b, c] becomes {a, b, c}.
        if (first instanceof LinkedHashSet) {
            ((LinkedHashSet) first).addAll(second);
            return (Collection<T>) first;
        }

        // Any other collection is copied so first stays untouched, keeping first's order and then
        // appending second's new elements.
        LinkedHashSet set = new LinkedHashSet(first);
        set.addAll(second);
        return set;
    }

    /**
     * Collects the scopes that are neither null nor the shared {@code h_2.b_2.b} instance.
     */
    public static final kotlin.reflect.jvm.internal.impl.utils.a_2<h_2> toNonDefaultScopes(Iterable<? extends h_2> scopes) {
        Intrinsics.checkNotNullParameter(scopes, "scopes");

        kotlin.reflect.jvm.internal.impl.utils.a_2 result = new kotlin.reflect.jvm.internal.impl.utils.a_2();
        for (Object item : scopes) {
            Object candidate;
            Object element = candidate = item;
            h_2 elementscope = (h_2) candidate;
            boolean isNonEmpty;
            // This is an identity comparison with the shared instance, not equals.
            if (!(elementscope == null || elementscope == h_2.b_2.b)) {
                isNonEmpty = true;
            } else {
                isNonEmpty = false;
            }

            if (isNonEmpty) {
                result.add(element);
            }
        }

        return result;
    }
}

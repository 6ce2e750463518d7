/*
 * Keeps the SAM-with-receiver resolvers and starts the given storage manager on construction.
 * Kotlin's null checks throw if either argument is null, and init runs only after the resolvers
 * are stored.
 */
package app.resolvers;

import kotlin.jvm.internal.Intrinsics;

import app.storage.StorageManager;

public final class SamResolverHolder implements SamResolver {

    private final Iterable<Object> resolvers;

    public SamResolverHolder(
            StorageManager storageManager,
            Iterable<? extends Object> samWithReceiverResolvers
    ) {
        Intrinsics.checkNotNullParameter(storageManager, "storageManager");
        Intrinsics.checkNotNullParameter(samWithReceiverResolvers, "samWithReceiverResolvers");
        // An unchecked cast of the same Iterable, not a copy, so later changes to the caller's
        // collection show here.
        this.resolvers = (Iterable<Object>) samWithReceiverResolvers;
        storageManager.init();
    }
}

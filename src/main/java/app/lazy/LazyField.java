package app.lazy;

import java.io.IOException;

import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;

/** Represents a lazily parsed singular message field. */
public class LazyField {
    // Serialized form of the value, parsed on first access.
    private ByteString rawBytes;

    private ExtensionRegistryLite extensionRegistry;

    /** Whether "value" is valid. */
    private volatile boolean valueSet;

    protected volatile MessageLite value;

    /** Constructs the value from rawBytes, if needed. */
    protected void ensureInitialized(MessageLite defaultInstance) {
        if (value != null) {
            return;
        }
        synchronized (this) {
            if (value != null) {
                return;
            }
            // A failed parse leaves value null, so a later call takes the lock and parses rawBytes
            // again.
            try {
                if (rawBytes != null) {
                    value =
                            (MessageLite) defaultInstance
                                    .k()
                                    .d(rawBytes, extensionRegistry);
                } else {
                    value = defaultInstance;
                }
            } catch (IOException e) {
                // Parsing failed; the value stays unset.
            }
        }
    }

    /**
     * valueSet is only set by setValue. A value produced by ensureInitialized still reports the
     * size of rawBytes when rawBytes is present.
     */
    public int getSerializedSize() {
        if (valueSet) {
            return value.getSerializedSize();
        } else if (rawBytes != null) {
            return rawBytes.size();
        } else {
            return value != null ? value.getSerializedSize() : 0;
        }
    }

    /** Gets the value, initializing if needed. */
    public MessageLite getValue(MessageLite defaultInstance) {
        ensureInitialized(defaultInstance);
        return value;
    }

    /** Sets the value. */
    public MessageLite setValue(MessageLite value) {
        // The previous value is null if the field was neither set nor parsed before.
        MessageLite originalValue = this.value;
        this.value = value;

        // Clear the raw bytes
        this.rawBytes = null;

        // Mark the field as initialized
        this.valueSet = true;

        return originalValue;
    }
}

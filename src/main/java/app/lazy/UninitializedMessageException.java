package app.lazy;

import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;

/**
 * Thrown when attempting to build a protocol message that is missing required fields.
 */
public class UninitializedMessageException extends RuntimeException {

    /**
     * The message argument is unused, because the text cannot name the missing fields.
     */
    public UninitializedMessageException(final MessageLite message) {
        super(
                "Message was missing required fields.  (Lite runtime could not "
                        + "determine which fields were missing).");
    }

    /** Converts this exception to an InvalidProtocolBufferException. */
    public InvalidProtocolBufferException asInvalidProtocolBufferException() {
        // Carries the same text over to the checked parse exception type.
        return new InvalidProtocolBufferException(getMessage());
    }
}

/*
 * Holds a message value along with whether it is initialized.
 */
package app.lazy;

import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;

public interface LiteValueHolder {

    boolean isInitialized();

    MessageLite getValue();
}

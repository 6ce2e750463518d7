/*
 * Wraps a value so that one consumer can take it once; later takes return null, while peekContent
 * still returns the value.
 */
package app.util;

public class Event<T> {

    private final T content;

    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public final boolean isHandled() {
        return this.handled;
    }

    public final T getContentIfNotHandled() {
        if (this.handled) {
            return null;
        } else {
            this.handled = true;
            return this.content;
        }
    }

    public final T peekContent() {
        return this.content;
    }
}

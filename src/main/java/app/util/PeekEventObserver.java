/*
 * LiveData observer that passes an event's content to the handler while the event is still
 * unhandled, without marking it handled, so an EventObserver can still take it once. Null events
 * and events already taken are skipped; null content is passed on.
 */
package app.util;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PeekEventObserver<T> implements Observer<Event<? extends T>> {
    private final Function1<T, Unit> handler;

    public PeekEventObserver(Function1<? super T, Unit> onEventUnhandledContent) {
        Intrinsics.checkNotNullParameter(onEventUnhandledContent, "onEventUnhandledContent");
        this.handler = (Function1<T, Unit>) onEventUnhandledContent;
    }

    @Override
    public void onChanged(Event<? extends T> event) {
        boolean unhandled = false;
        if (event != null) {
            if (!event.isHandled()) {
                unhandled = true;
            }
        }
        if(unhandled)
        this.handler.invoke(event.peekContent());
    }
}

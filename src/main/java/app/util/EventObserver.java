/*
 * LiveData observer that takes each event's content once and passes it to the handler. An event
 * already taken by any consumer, a null event or null content is skipped.
 */
package app.util;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EventObserver<T> implements Observer<Event<? extends T>> {
    private final Function1<T, Unit> handler;

    public EventObserver(Function1<? super T, Unit> onEventUnhandledContent) {
        Intrinsics.checkNotNullParameter(onEventUnhandledContent, "onEventUnhandledContent");
        this.handler = (Function1<T, Unit>) onEventUnhandledContent;
    }

    @Override
    public void onChanged(Event<? extends T> event) {
        T content;
        if (event != null && (content = event.getContentIfNotHandled()) != null) {
            this.handler.invoke(content);
        }
    }
}

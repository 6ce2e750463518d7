/*
 * Shows a divider row titled with the entry kind and calendar date of a ChatDividerTitle, and
 * reports taps on it. bind picks a label from the message type, formats the title string and sets
 * a click listener. That listener hands the same divider to the ChatDividerCallback supplied by
 * the adapter.
 */
package chat.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import app.di.ResourceIds;
import app.util.ViewUtilsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.chat.ChatDividerTitle;
import pl.ixtevel.galretra.models.chat.MessageType;

public final class DividerTitleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Supplied by the adapter; every holder it builds shares the adapter's one callback instance.
     */
    private final ChatDividerCallback callback;

    public DividerTitleViewHolder(View view, ChatDividerCallback callback) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    public final void bind(ChatDividerTitle chatDividerTitle) {
        Intrinsics.checkNotNullParameter(chatDividerTitle, "chatDividerTitle");
        // The type decides the label passed as the first format argument, with the calendar date
        // as the second.
        MessageType messageType = chatDividerTitle.getMessageType();
        // Stays null for loading and unassigned entries
        String entity = null;
        // Workout, Note, Health and Event each map to their own label string; any other constant
        // throws.
        switch (messageType) {
            case Loading:
            case Unassigned:
                break;
            case Workout:
                entity = ViewUtilsKt.getContext(this).getString(R.string.workout);
                break;
            case Note:
                entity = ViewUtilsKt.getContext(this).getString(R.string.note1);
                break;
            case Health:
                entity = ViewUtilsKt.getContext(this).getString(R.string.health1);
                break;
            case Event:
                entity = ViewUtilsKt.getContext(this).getString(R.string.event);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.dividerTitleTV))
                .setText(ViewUtilsKt.getContext(this).getString(R.string.discussion_to_workout, entity, chatDividerTitle.getCalendarDate()));
        ((FrameLayout) this.itemView.findViewById(ResourceIds.dividerContainer))
                .setOnClickListener(view -> onDividerClick(this, chatDividerTitle, view));
    }

    /**
     * Invoked by the listener set in bind. Because each bind replaces the listener, a recycled
     * holder reports the divider it currently shows, not an earlier one.
     */
    private static final void onDividerClick(DividerTitleViewHolder this$0, ChatDividerTitle chatDividerTitle, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(chatDividerTitle, "$chatDividerTitle");
        this$0.getCallback().onDividerClicked(chatDividerTitle);
    }

    public final ChatDividerCallback getCallback() {
        return this.callback;
    }
}

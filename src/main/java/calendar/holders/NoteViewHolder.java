/*
 * Binds a note row. bind stores the note and callback in fields, then bindNoteFields fills title,
 * private icon, description and the chat icon from the note, hiding blank texts. A tap on the row
 * asks for details with the unread comments count, and a tap on the private icon shows a message
 * through the callback.
 */
package calendar.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;
import app.util.ViewUtilsKt;

import kotlin.text.StringsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.responses.BaseCalendarEntry;
import pl.ixtevel.galretra.models.responses.Note;

public final class NoteViewHolder extends RecyclerView.ViewHolder {
    private CalendarCallback callback;

    /**
     * Replaced on each bind; both the field binding and the row's click listener read it.
     */
    private Note note;

    private void bindNoteFields() {
        Note item = this.note;

        CharSequence text = item.getName();
        boolean blank;
        if (text != null && !StringsKt.isBlank(text)) {
            blank = false;
        } else {
            blank = true;
        }

        if (blank) {
            ((TextView) this.itemView.findViewById(ResourceIds.titleTV)).setVisibility(View.GONE);
        } else {
            ((TextView) this.itemView.findViewById(ResourceIds.titleTV)).setVisibility(View.VISIBLE);
            TextView titleView = (TextView) this.itemView.findViewById(ResourceIds.titleTV);
            titleView.setText(item.getName());
        }

        // Private notes get a visible icon whose tap explains the privacy; others use INVISIBLE so
        // the row's layout keeps the same space.
        if (item.isPrivate()) {
            ((ImageView) this.itemView.findViewById(ResourceIds.privateNoteIV)).setVisibility(View.VISIBLE);

            ImageView privateIcon = (ImageView) this.itemView.findViewById(ResourceIds.privateNoteIV);
            privateIcon.setOnClickListener((view) -> {
                // The field is read at tap time, so a rebound holder uses its latest callback;
                // with none set the tap does nothing.
                CalendarCallback currentCallback = this.callback;
                if (currentCallback != null) {
                    String message = this.itemView.getContext().getString(R.string.this_note_is_visible_only_for_you);
                    currentCallback.showMessage(message);
                }
            });
        } else {
            ((ImageView) this.itemView.findViewById(ResourceIds.privateNoteIV)).setVisibility(View.INVISIBLE);
        }

        text = item.getDescription();
        if (text != null && !StringsKt.isBlank(text)) {
            blank = false;
        } else {
            blank = true;
        }

        if (blank) {
            ((TextView) this.itemView.findViewById(ResourceIds.descriptionTV)).setVisibility(View.GONE);
        } else {
            ((TextView) this.itemView.findViewById(ResourceIds.descriptionTV)).setVisibility(View.VISIBLE);
            TextView descriptionView = (TextView) this.itemView.findViewById(ResourceIds.descriptionTV);
            descriptionView.setText(item.getDescription());
        }

        ImageView chatIcon = (ImageView) this.itemView.findViewById(ResourceIds.trainingItem_chatIV);
        boolean hasComments;
        // Shown when there is at least one comment, while the selected state follows unread
        // comments separately: 3 comments with 0 unread give a shown, unselected icon.
        if (item.getCommentsCount() > 0) {
            hasComments = true;
        } else {
            hasComments = false;
        }

        ViewUtilsKt.setVisible(chatIcon, hasComments);
        chatIcon = (ImageView) this.itemView.findViewById(ResourceIds.trainingItem_chatIV);
        boolean hasUnread;
        if (item.getUnreadCommentsCount() > 0) {
            hasUnread = true;
        } else {
            hasUnread = false;
        }

        chatIcon.setSelected(hasUnread);
    }

    public NoteViewHolder(View itemView) {
        super(itemView);
    }

    public final void bind(CalendarEntryWrapper wrapper, CalendarCallback callback, int selectedIndex) {
        Note entry = wrapper.getNote();
        this.note = entry;
        this.callback = callback;
        this.bindNoteFields();

        // Reads the note field at tap time, i.e. the note of the latest bind, and passes its
        // unread count as actionPosition; event rows pass the total comments count instead.
        this.itemView.setOnClickListener((view) -> {
            BaseCalendarEntry item = this.note;
            int unreadCount = item.getUnreadCommentsCount();
            CalendarCallback.CalendarCallbackDefaults.showDetails(callback, wrapper, (View) null, unreadCount, (String) null, 8, (Object) null);
        });
    }
}

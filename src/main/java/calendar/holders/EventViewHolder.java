/*
 * Binds an event row. bind first stores the session, the wrapper's event and the callback in
 * fields, then bindEventFields reads those fields to fill title, private marker, description,
 * place, athlete name and time, so the fields must be set before it runs. Null or blank texts hide
 * their views. A tap asks the callback for details with the event's comments count, and a long
 * press reports the wrapper.
 */
package calendar.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;
import app.calendar2.UserSessionStore;
import app.util.ViewUtilsKt;

import kotlin.text.StringsKt;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.BaseCalendarEntry;
import pl.ixtevel.galretra.models.responses.CalendarEvent;

public final class EventViewHolder extends RecyclerView.ViewHolder {
    private CalendarCallback callback;

    /**
     * Set on every bind; bindEventFields and bindTime dereference it, so they only work after
     * bind.
     */
    private CalendarEvent event;

    private UserSessionStore userSession;

    private void bindEventFields() {
        CalendarEvent item = this.event;

        CharSequence text = item.getName();
        boolean blank;
        // Null, empty and whitespace-only names all count as blank; GONE also frees the title's
        // space.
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

        ImageView privateImage = (ImageView) this.itemView.findViewById(ResourceIds.privateIMG);
        boolean showPrivate;
        // The marker appears only for private events seen by a trainer; with no session it
        // stays hidden. INVISIBLE keeps its space.
        if (item.isPrivate()) {
            UserSessionStore session = this.userSession;
            UserType userType;
            if (session == null) {
                userType = null;
            } else {
                userType = session.getUserType();
            }
            showPrivate = userType == UserType.TRAINER;
        } else {
            showPrivate = false;
        }
        ViewUtilsKt.setVisibleOrInvisible(privateImage, showPrivate);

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

        // Text is set even when blank, then the view's visibility follows the same null-or-blank
        // test; the athlete name below works the same way.
        TextView placeView = (TextView) this.itemView.findViewById(ResourceIds.placeTV);
        placeView.setText(item.getPlace());
        placeView = (TextView) this.itemView.findViewById(ResourceIds.placeTV);
        text = item.getPlace();
        ViewUtilsKt.setVisible(placeView, !(text == null || StringsKt.isBlank(text)));

        TextView athleteView = (TextView) this.itemView.findViewById(ResourceIds.athleteNameTV);
        athleteView.setText(item.getAthleteFullname());
        athleteView = (TextView) this.itemView.findViewById(ResourceIds.athleteNameTV);
        text = item.getAthleteFullname();
        ViewUtilsKt.setVisible(athleteView, !(text == null || StringsKt.isBlank(text)));

        this.bindTime();
    }

    private void bindTime() {
        CalendarEvent item = this.event;

        TextView timeView;
        StringBuilder builder;
        // With an end time the two values are joined by a hyphen, e.g. 10:00 and 11:30 give
        // 10:00-11:30; otherwise only the start is shown.
        if (item.getTimeTo() != null) {
            timeView = (TextView) this.itemView.findViewById(ResourceIds.timeTV);
            builder = new StringBuilder();
            StringBuilder range = builder.append(item.getTimeFrom()).append('-');
            timeView.setText(range.append((Object) item.getTimeTo()).toString());
        } else {
            timeView = (TextView) this.itemView.findViewById(ResourceIds.timeTV);
            timeView.setText(String.valueOf(item.getTimeFrom()));
        }

    }


    public EventViewHolder(View itemView) {
        super(itemView);
    }

    public final void bind(UserSessionStore session, CalendarEntryWrapper wrapper, CalendarCallback callback, int selectedIndex) {
        this.userSession = session;
        this.event = wrapper.getCalendarEvent();
        this.callback = callback;
        this.bindEventFields();
        // Listeners are replaced on each bind, so a recycled holder never reports the wrapper of a
        // row it showed earlier.
        this.itemView.setOnClickListener((view) -> {
            BaseCalendarEntry calendarEvent = wrapper.getCalendarEvent();
            // The view argument is null, the comments count fills actionPosition and mask 8
            // substitutes the default for the null date.
            CalendarCallback.CalendarCallbackDefaults.showDetails(callback, wrapper, (View) null, calendarEvent.getCommentsCount(), (String) null, 8, (Object) null);
        });
        this.itemView.setOnLongClickListener((view) -> {
            callback.onEntryLongPressed(wrapper);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }
}

/*
 * Holds one calendar event as a diary entry and converts it to and from the CalendarEvent response
 * model. The shared fields live in Entry: id, order, name, description, adder id and date string.
 * This class adds place, time range, privacy flag, athlete name and connection id.
 * fromCalendarEvent on the shared FACTORY builds an entry from a response, and toCalendarEvent
 * turns it back into one. Neither direction carries sourceId or localId, so after a round trip
 * both stay at 0.
 */
package app.diary;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.responses.CalendarEvent;

public final class CalendarEntry extends Entry {
    private String place;
    /**
     * Starts as an empty string and, because setTimeFrom rejects null, can never become null;
     * timeTo has no default and may be null.
     */
    private String timeFrom = "";
    private String timeTo;
    private boolean isPrivate;
    private String athleteFullname;
    private Integer connectionId;
    /**
     * The single shared factory, made here through the public marker overload with null because
     * the no-argument constructor is private.
     */
    public static final CalendarEntry.CalendarEntryFactory FACTORY = new CalendarEntry.CalendarEntryFactory(null);

    public final void setTimeFrom(String timeFrom) {
        // Throws on null, so fromCalendarEvent fails as a whole if the event's start time is null.
        Intrinsics.checkNotNullParameter(timeFrom, "<set-?>");
        this.timeFrom = timeFrom;
    }

    public final void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public final CalendarEvent toCalendarEvent() {
        // The six own fields go in positionally, so their order must match the CalendarEvent
        // constructor; the inherited fields are then copied one by one through setters.
        CalendarEvent event = new CalendarEvent(this.place, this.timeFrom, this.timeTo, this.isPrivate, this.connectionId, this.athleteFullname);
        event.setId(this.getId());
        event.setOrder(this.getOrder());
        event.setDescription(this.getDescription());
        event.setName(this.getName());
        event.setAddedById(this.getAddedById());
        event.setCalendarDateStr(this.getCalendarDateStr());
        return event;
    }

    public final String getAthleteFullname() {
        return this.athleteFullname;
    }

    public final Integer getConnectionId() {
        return this.connectionId;
    }

    public final String getPlace() {
        return this.place;
    }

    public final String getTimeFrom() {
        return this.timeFrom;
    }

    public final String getTimeTo() {
        return this.timeTo;
    }

    public final boolean isPrivate() {
        return this.isPrivate;
    }

    public final void setAthleteFullname(String athleteFullname) {
        this.athleteFullname = athleteFullname;
    }

    public final void setConnectionId(Integer connectionId) {
        this.connectionId = connectionId;
    }

    public final void setPlace(String place) {
        this.place = place;
    }

    public final void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public static final class CalendarEntryFactory {
        private CalendarEntryFactory() {}

        public final CalendarEntry fromCalendarEvent(CalendarEvent calendarEvent) {
            Intrinsics.checkNotNullParameter(calendarEvent, "calendarEvent");
            CalendarEntry calendarEntry = new CalendarEntry();
            calendarEntry.setPlace(calendarEvent.getPlace());
            calendarEntry.setTimeFrom(calendarEvent.getTimeFrom());
            calendarEntry.setTimeTo(calendarEvent.getTimeTo());
            calendarEntry.setPrivate(calendarEvent.isPrivate());
            calendarEntry.setAthleteFullname(calendarEvent.getAthleteFullname());
            calendarEntry.setConnectionId(calendarEvent.getConnectionId());
            // No sourceId is set here, unlike the health and note factories, so it stays 0 on
            // entries built from events.
            calendarEntry.setId(calendarEvent.getId());
            calendarEntry.setOrder(calendarEvent.getOrder());
            calendarEntry.setDescription(calendarEvent.getDescription());
            calendarEntry.setName(calendarEvent.getName());
            calendarEntry.setAddedById(calendarEvent.getAddedById());
            calendarEntry.setCalendarDateStr(calendarEvent.getCalendarDateStr());
            return calendarEntry;
        }

        // Kotlin default-constructor marker overload
        public CalendarEntryFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Base record for diary entries: it holds the id, order, name, description, adder id and calendar
 * date string that CalendarEntry, HealthEntry and NoteEntry copy to and from their response
 * models. It also holds localId and sourceId, which those conversions never send back.
 */
package app.diary;

import kotlin.jvm.internal.Intrinsics;

public class Entry {
    /**
     * Local identifier kept apart from the server id in id; it stays 0 unless setLocalId is
     * called.
     */
    private long localId;
    private int id;
    private int sourceId;
    private String name;
    private String description;
    private int order;
    private int addedById;
    /**
     * Defaults to an empty string, and setCalendarDateStr rejects null, so this field is never
     * null.
     */
    private String calendarDateStr = "";

    public final int getAddedById() {
        return this.addedById;
    }

    public final String getCalendarDateStr() {
        return this.calendarDateStr;
    }

    public final int getSourceId() {
        return this.sourceId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOrder() {
        return this.order;
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final void setAddedById(int addedById) {
        this.addedById = addedById;
    }

    public final void setCalendarDateStr(String calendarDateStr) {
        Intrinsics.checkNotNullParameter(calendarDateStr, "<set-?>");
        this.calendarDateStr = calendarDateStr;
    }

    public final void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setLocalId(long localId) {
        this.localId = localId;
    }
}

/*
 * Holds a note as a diary entry, adding only a privacy flag to the fields in Entry, and converts
 * it to and from the Note response model. fromNote on the shared FACTORY copies a Note and records
 * the caller's athlete id as sourceId. toNote copies the same fields back, without sourceId or
 * localId.
 */
package app.diary;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.responses.Note;

public final class NoteEntry extends Entry {
    private boolean isPrivate;
    public static final NoteEntry.NoteEntryFactory FACTORY = new NoteEntry.NoteEntryFactory(null);

    public final boolean isPrivate() {
        return this.isPrivate;
    }

    public final void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public final Note toNote() {
        // Note is filled through setters after a no-argument constructor, unlike CalendarEvent,
        // which takes its own fields positionally.
        Note note = new Note();
        note.setPrivate(this.isPrivate());
        note.setId(this.getId());
        note.setOrder(this.getOrder());
        note.setDescription(this.getDescription());
        note.setName(this.getName());
        note.setAddedById(this.getAddedById());
        note.setCalendarDateStr(this.getCalendarDateStr());
        return note;
    }

    public static final class NoteEntryFactory {
        private NoteEntryFactory() {}

        public final NoteEntry fromNote(Note note, int sourceAthleteId) {
            Intrinsics.checkNotNullParameter(note, "note");
            NoteEntry noteEntry = new NoteEntry();
            noteEntry.setPrivate(note.isPrivate());
            noteEntry.setId(note.getId());
            noteEntry.setOrder(note.getOrder());
            // Taken from the caller, since fromNote reads no such value from the Note.
            noteEntry.setSourceId(sourceAthleteId);
            noteEntry.setDescription(note.getDescription());
            noteEntry.setName(note.getName());
            noteEntry.setAddedById(note.getAddedById());
            noteEntry.setCalendarDateStr(note.getCalendarDateStr());
            return noteEntry;
        }

        // Kotlin default-constructor marker overload
        public NoteEntryFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Stand-in for androidx.room.EmptyResultSetException of room-rxjava2: that artifact is not served
 * in a Room 2.3-era version (see RxRoom.java here). Same shape as the real class.
 */
package androidx.room;

/** Signalled by a Single returned from a query when the query finds no row. */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}

/*
 * Stores CalendarEntry objects in the SQLite table events through Room and reads them back. The
 * constructor prepares an insertion adapter and a shared delete statement once against the
 * RoomDatabase it is given. Each write method wraps its statement in a transaction that commits
 * only when setTransactionSuccessful runs before endTransaction. insertAll binds fourteen columns
 * per entry, observeAll maps every row of the table onto a fresh CalendarEntry, and deleteAll
 * empties the table.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.diary.CalendarEntry;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDaoImpl implements EventDao {
  // Database that every statement here is compiled against and whose transactions the write
  // methods open and close.
  private final RoomDatabase __db;
  
  // Built once per DAO; its insert of a list binds and executes the INSERT below for each entry in
  // turn, reusing one compiled statement.
  private final EntityInsertionAdapter<CalendarEntry> __insertionAdapterOfCalendarEntry;
  
  // Reusable compiled DELETE; callers acquire it before use and release it afterwards so the next
  // call can reuse the same compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarEntry = new EntityInsertionAdapter<CalendarEntry>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions are the bind indices used in bind below, so a column added or
        // moved here must be matched there. nullif writes a local key of 0 as NULL instead of 0,
        // and OR REPLACE makes an entry that clashes with a stored row on a unique or primary key
        // overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `events` (`place`,`timeFrom`,`timeTo`,`isPrivate`,`athleteFullname`,`eventConnectionId`,`primaryKey`,`id`,`order`,`connectionId`,`description`,`name`,`addedById`,`calendarDateStr`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEntry value) {
        // Each nullable text field is bound as SQL NULL when absent, because bindString does not
        // accept a null value.
        if (value.getPlace() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlace());
        }
        if (value.getTimeFrom() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTimeFrom());
        }
        if (value.getTimeTo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimeTo());
        }
        final int _tmp;
        // Booleans are stored as integers: a private entry is written as 1 and any other as 0, and
        // observeAll reads any non-zero value back as true.
        _tmp = value.isPrivate() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getAthleteFullname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAthleteFullname());
        }
        // getConnectionId is a nullable Integer that fills the eventConnectionId column; the null
        // check keeps the unboxing in bindLong from throwing.
        if (value.getConnectionId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getConnectionId());
        }
        // Index 7 is the nullif placeholder, so a local id of 0 reaches the table as NULL rather
        // than as the key 0.
        stmt.bindLong(7, value.getLocalId());
        stmt.bindLong(8, value.getId());
        stmt.bindLong(9, value.getOrder());
        // getSourceId, not getConnectionId, fills the column named connectionId; observeAll
        // reverses the same mapping.
        stmt.bindLong(10, value.getSourceId());
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        stmt.bindLong(13, value.getAddedById());
        if (value.getCalendarDateStr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCalendarDateStr());
        }
      }
    };
    // Takes no arguments, so the shared statement needs no binding before each run.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM events";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CalendarEntry> events) {
    // Checks that no suspending Room transaction is active before a blocking transaction is
    // started on this thread.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call. An empty list commits with no
    // change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCalendarEntry.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committed or rolled back, even when an
      // insert fails.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after endTransaction, in finally, so the
    // statement goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows returned by executeUpdateDelete is dropped, since the method
      // returns nothing; an already empty table simply commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<CalendarEntry>> observeAll() {
    // No filter and no ORDER BY, so every stored entry comes back in whatever order SQLite returns
    // the rows.
    final String _sql = "SELECT * FROM events";
    // Pooled query with zero bound arguments; it stays acquired until the Callable below is
    // finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs only when the Single is subscribed, on the subscribing thread, and again for
    // each new subscription; an empty table yields an empty list rather than an error.
    return RxRoom.createSingle(new Callable<List<CalendarEntry>>() {
      @Override
      public List<CalendarEntry> call() throws Exception {
        // The false argument asks for the database cursor itself rather than an in-memory copy,
        // and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop; a missing column throws
          // here instead of letting the loop read a wrong one.
          final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
          final int _cursorIndexOfTimeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "timeFrom");
          final int _cursorIndexOfTimeTo = CursorUtil.getColumnIndexOrThrow(_cursor, "timeTo");
          final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
          final int _cursorIndexOfAthleteFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "athleteFullname");
          // The eventConnectionId column maps back to the entry's connectionId, while the
          // connectionId column maps to sourceId a few lines below, mirroring bind.
          final int _cursorIndexOfConnectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventConnectionId");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAddedById = CursorUtil.getColumnIndexOrThrow(_cursor, "addedById");
          final int _cursorIndexOfCalendarDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarDateStr");
          // Sized by the cursor's row count, so the list does not grow while rows are added.
          final List<CalendarEntry> _result = new ArrayList<CalendarEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarEntry _item;
            _item = new CalendarEntry();
            final String _tmpPlace;
            // Nullable text columns turn SQL NULL into a null field instead of reading it through
            // getString.
            if (_cursor.isNull(_cursorIndexOfPlace)) {
              _tmpPlace = null;
            } else {
              _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
            }
            _item.setPlace(_tmpPlace);
            final String _tmpTimeFrom;
            if (_cursor.isNull(_cursorIndexOfTimeFrom)) {
              _tmpTimeFrom = null;
            } else {
              _tmpTimeFrom = _cursor.getString(_cursorIndexOfTimeFrom);
            }
            _item.setTimeFrom(_tmpTimeFrom);
            final String _tmpTimeTo;
            if (_cursor.isNull(_cursorIndexOfTimeTo)) {
              _tmpTimeTo = null;
            } else {
              _tmpTimeTo = _cursor.getString(_cursorIndexOfTimeTo);
            }
            _item.setTimeTo(_tmpTimeTo);
            final boolean _tmpIsPrivate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
            // Any non-zero stored value counts as private: 1 gives true, 0 gives false.
            _tmpIsPrivate = _tmp != 0;
            _item.setPrivate(_tmpIsPrivate);
            final String _tmpAthleteFullname;
            if (_cursor.isNull(_cursorIndexOfAthleteFullname)) {
              _tmpAthleteFullname = null;
            } else {
              _tmpAthleteFullname = _cursor.getString(_cursorIndexOfAthleteFullname);
            }
            _item.setAthleteFullname(_tmpAthleteFullname);
            // Boxed so a NULL eventConnectionId reaches the entry as null rather than 0.
            final Integer _tmpConnectionId;
            if (_cursor.isNull(_cursorIndexOfConnectionId)) {
              _tmpConnectionId = null;
            } else {
              _tmpConnectionId = _cursor.getInt(_cursorIndexOfConnectionId);
            }
            _item.setConnectionId(_tmpConnectionId);
            // primaryKey is read as a long and becomes the local id, the value insertAll binds at
            // index 7.
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final int _tmpSourceId;
            _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
            _item.setSourceId(_tmpSourceId);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final int _tmpAddedById;
            _tmpAddedById = _cursor.getInt(_cursorIndexOfAddedById);
            _item.setAddedById(_tmpAddedById);
            final String _tmpCalendarDateStr;
            if (_cursor.isNull(_cursorIndexOfCalendarDateStr)) {
              _tmpCalendarDateStr = null;
            } else {
              _tmpCalendarDateStr = _cursor.getString(_cursorIndexOfCalendarDateStr);
            }
            _item.setCalendarDateStr(_tmpCalendarDateStr);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column lookup or a read
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this Callable is collected, which keeps it bound for
        // repeated subscriptions to the same Single.
        _statement.release();
      }
    });
  }
}

/*
 * Stores NoteEntry objects in the SQLite table notes through Room and reads them back by
 * connection id. The constructor compiles one insertion adapter and two reusable delete statements
 * against the shared RoomDatabase. insertAll, deleteByConnectionId and deleteAll each run inside a
 * transaction that rolls back if the statement throws. observeByConnectionId returns a Single
 * whose query runs on subscription and maps each matching row onto a new NoteEntry, with the
 * isPrivate flag kept as 1 or 0.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.diary.NoteEntry;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDaoImpl implements NoteDao {
  // Database that every statement here is compiled against and whose transactions the write
  // methods open and close.
  private final RoomDatabase __db;
  
  // Built once per DAO; its insert of a list binds and executes the INSERT below for each entry,
  // reusing one compiled statement.
  private final EntityInsertionAdapter<NoteEntry> __insertionAdapterOfNoteEntry;
  
  // Takes a connection id bound after each acquire; shared so repeated deletes reuse one compiled
  // statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByConnectionId;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  public NoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteEntry = new EntityInsertionAdapter<NoteEntry>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders whose positions are the bind indices below. nullif writes a local key
        // of 0 as NULL, and OR REPLACE lets a note that clashes on a unique or primary key
        // overwrite the stored row instead of failing.
        return "INSERT OR REPLACE INTO `notes` (`isPrivate`,`primaryKey`,`id`,`order`,`connectionId`,`description`,`name`,`addedById`,`calendarDateStr`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, NoteEntry value) {
        final int _tmp;
        // A private note is written as 1 and any other as 0; observeByConnectionId reads any
        // non-zero value back as true.
        _tmp = value.isPrivate() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        // Index 2 is the nullif placeholder, so a local id of 0 reaches the table as NULL.
        stmt.bindLong(2, value.getLocalId());
        stmt.bindLong(3, value.getId());
        stmt.bindLong(4, value.getOrder());
        // getSourceId fills the connectionId column that both the delete and the select filter on.
        stmt.bindLong(5, value.getSourceId());
        // Nullable text fields are bound as SQL NULL when absent, because bindString does not
        // accept a null value.
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        stmt.bindLong(8, value.getAddedById());
        if (value.getCalendarDateStr() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCalendarDateStr());
        }
      }
    };
    this.__preparedStmtOfDeleteByConnectionId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, bound in deleteByConnectionId after the statement is acquired.
        final String _query = "DELETE FROM notes WHERE connectionId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notes";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<NoteEntry> healthEntries) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any insert throws, endTransaction rolls back every
    // row of this call; an empty list commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoteEntry.insert(healthEntries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByConnectionId(final int connectionId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound to the statement just acquired, and release happens in finally after
    // endTransaction so it is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConnectionId.acquire();
    _stmt.bindLong(1, connectionId);
    __db.beginTransaction();
    try {
      // Removes every note whose connectionId equals the argument; no match leaves the table
      // unchanged and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByConnectionId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after endTransaction, so the statement
    // returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<NoteEntry>> observeByConnectionId(final int id) {
    // notes.connectionId holds the value written from getSourceId, so this returns the notes whose
    // source id equals the argument, in no set order.
    final String _sql = "SELECT * FROM notes WHERE notes.connectionId = ?";
    // Pooled query for one argument, bound right away, so every subscription reuses the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The query runs only when the Single is subscribed, on the subscribing thread, and again on
    // each new subscription; no matches yields an empty list.
    return RxRoom.createSingle(new Callable<List<NoteEntry>>() {
      @Override
      public List<NoteEntry> call() throws Exception {
        // The false argument asks for the database cursor itself rather than an in-memory copy,
        // and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop; a missing column throws
          // here rather than producing wrong fields.
          final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAddedById = CursorUtil.getColumnIndexOrThrow(_cursor, "addedById");
          final int _cursorIndexOfCalendarDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarDateStr");
          final List<NoteEntry> _result = new ArrayList<NoteEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteEntry _item;
            _item = new NoteEntry();
            final boolean _tmpIsPrivate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
            // Any non-zero stored value counts as private: 1 gives true, 0 gives false.
            _tmpIsPrivate = _tmp != 0;
            _item.setPrivate(_tmpIsPrivate);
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
            // The connectionId column is read into sourceId, matching the order in which bind
            // wrote it.
            _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
            _item.setSourceId(_tmpSourceId);
            final String _tmpDescription;
            // SQL NULL in a text column becomes a null field instead of being read through
            // getString.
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

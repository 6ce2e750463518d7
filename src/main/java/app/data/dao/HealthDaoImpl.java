/*
 * Stores HealthEntry objects in the SQLite table health through Room, turning four fields into
 * integers on the way in and back on the way out with one shared EnumConverters instance. The
 * constructor prepares an insertion adapter and two shared delete statements; each write method
 * runs inside its own transaction, which commits only if the statement finishes without throwing.
 * observeByConnectionId returns a Single that, on subscription, selects the rows whose
 * connectionId column matches and rebuilds one HealthEntry per row. The two delete methods remove
 * either those matching rows or the whole table.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.diary.HealthEntry;
import app.enums.EnumConverters;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HealthDaoImpl implements HealthDao {
  // Database that every statement here is compiled against and whose transactions the write
  // methods open and close.
  private final RoomDatabase __db;
  
  // One converter instance serves both bind and the read loop, for the fatigue, illness, pains and
  // emoji columns, so both directions use the same mapping.
  private final EnumConverters converter = new EnumConverters();
  
  // Built once per DAO; its insert of a list binds and executes the INSERT below for each entry,
  // reusing one compiled statement.
  private final EntityInsertionAdapter<HealthEntry> __insertionAdapterOfHealthEntry;
  
  // Takes a connection id that is bound after each acquire; shared so repeated deletes reuse one
  // compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByConnectionId;
  
  // Reusable compiled DELETE without arguments, acquired and released around each deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  public HealthDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHealthEntry = new EntityInsertionAdapter<HealthEntry>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions are the bind indices in bind below, sixteen in all, so any column
        // change must be matched there. nullif writes a local key of 0 as NULL, and OR REPLACE
        // lets an entry that clashes on a unique or primary key overwrite the stored row instead
        // of failing.
        return "INSERT OR REPLACE INTO `health` (`fatigue`,`illness`,`pains`,`emoji`,`sleep`,`weight`,`restingHR`,`minRestingHR`,`primaryKey`,`id`,`order`,`connectionId`,`description`,`name`,`addedById`,`calendarDateStr`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, HealthEntry value) {
        // These four converted columns have no null branch, so each always receives whatever
        // integer the converter returns for the field's current value.
        stmt.bindLong(1, converter.muscleFatigueToInt(value.getFatigue()));
        stmt.bindLong(2, converter.illnessToInt(value.getIllness()));
        stmt.bindLong(3, converter.painToInt(value.getPains()));
        stmt.bindLong(4, converter.emojiToInt(value.getEmoji()));
        // Sleep, weight and both heart-rate values are nullable Integers; a missing value becomes
        // SQL NULL, and the check keeps unboxing in bindLong from throwing.
        if (value.getSleep() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSleep());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getWeight());
        }
        if (value.getRestingHR() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRestingHR());
        }
        if (value.getMinRestingHR() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMinRestingHR());
        }
        // Index 9 is the nullif placeholder, so a local id of 0 is written as NULL rather than as
        // the key 0.
        stmt.bindLong(9, value.getLocalId());
        stmt.bindLong(10, value.getId());
        stmt.bindLong(11, value.getOrder());
        // getSourceId fills the connectionId column, which is the column deleteByConnectionId and
        // observeByConnectionId filter on.
        stmt.bindLong(12, value.getSourceId());
        // Nullable text fields are bound as SQL NULL when absent, because bindString does not
        // accept a null value.
        if (value.getDescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getName());
        }
        stmt.bindLong(15, value.getAddedById());
        if (value.getCalendarDateStr() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCalendarDateStr());
        }
      }
    };
    // Holds one placeholder, which deleteByConnectionId binds right after acquiring the statement.
    this.__preparedStmtOfDeleteByConnectionId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM health WHERE connectionId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM health";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<HealthEntry> healthEntries) {
    // Checks that no suspending Room transaction is active before a blocking transaction is
    // started on this thread.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call. An empty list commits with no
    // change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHealthEntry.insert(healthEntries);
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committed or rolled back, even when an
      // insert fails.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByConnectionId(final int connectionId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound to the statement just acquired, and the statement is released in finally
    // after endTransaction so it goes back for reuse even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConnectionId.acquire();
    _stmt.bindLong(1, connectionId);
    __db.beginTransaction();
    try {
      // Removes every row whose connectionId equals the argument; when none match, the table is
      // left as it was and the transaction still commits.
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
  public Single<List<HealthEntry>> observeByConnectionId(final int id) {
    // health.connectionId holds the value written from getSourceId, so this returns the entries
    // whose source id equals the argument, in no set order.
    final String _sql = "SELECT * FROM health WHERE health.connectionId = ?";
    // Pooled query sized for one argument and bound right away, so every subscription to the
    // returned Single reuses the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The query runs only when the Single is subscribed, on the subscribing thread, and again for
    // each new subscription; no matching rows yields an empty list rather than an error.
    return RxRoom.createSingle(new Callable<List<HealthEntry>>() {
      @Override
      public List<HealthEntry> call() throws Exception {
        // The false argument asks for the database cursor itself rather than an in-memory copy,
        // and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop; a missing column throws
          // here instead of letting the loop read a wrong one.
          final int _cursorIndexOfFatigue = CursorUtil.getColumnIndexOrThrow(_cursor, "fatigue");
          final int _cursorIndexOfIllness = CursorUtil.getColumnIndexOrThrow(_cursor, "illness");
          final int _cursorIndexOfPains = CursorUtil.getColumnIndexOrThrow(_cursor, "pains");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfSleep = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfRestingHR = CursorUtil.getColumnIndexOrThrow(_cursor, "restingHR");
          final int _cursorIndexOfMinRestingHR = CursorUtil.getColumnIndexOrThrow(_cursor, "minRestingHR");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          // The connectionId column is read into sourceId, matching the order in which bind wrote
          // it.
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAddedById = CursorUtil.getColumnIndexOrThrow(_cursor, "addedById");
          final int _cursorIndexOfCalendarDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarDateStr");
          // Sized by the cursor's row count, so the list does not grow while rows are added.
          final List<HealthEntry> _result = new ArrayList<HealthEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HealthEntry _item;
            _item = new HealthEntry();
            final int _tmpFatigue;
            _tmpFatigue = _cursor.getInt(_cursorIndexOfFatigue);
            // Each stored integer goes back through the matching converter method, the reverse of
            // the conversion done in bind.
            _item.setFatigue(converter.intToMuscleFatigue(_tmpFatigue));
            final int _tmpIllness;
            _tmpIllness = _cursor.getInt(_cursorIndexOfIllness);
            _item.setIllness(converter.intToIllness(_tmpIllness));
            final int _tmpPains;
            _tmpPains = _cursor.getInt(_cursorIndexOfPains);
            _item.setPains(converter.intToPain(_tmpPains));
            final int _tmpEmoji;
            _tmpEmoji = _cursor.getInt(_cursorIndexOfEmoji);
            _item.setEmoji(converter.intToEmoji(_tmpEmoji));
            final Integer _tmpSleep;
            // A NULL in a nullable numeric column reaches the entry as null rather than 0.
            if (_cursor.isNull(_cursorIndexOfSleep)) {
              _tmpSleep = null;
            } else {
              _tmpSleep = _cursor.getInt(_cursorIndexOfSleep);
            }
            _item.setSleep(_tmpSleep);
            final Integer _tmpWeight;
            if (_cursor.isNull(_cursorIndexOfWeight)) {
              _tmpWeight = null;
            } else {
              _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            }
            _item.setWeight(_tmpWeight);
            final Integer _tmpRestingHR;
            if (_cursor.isNull(_cursorIndexOfRestingHR)) {
              _tmpRestingHR = null;
            } else {
              _tmpRestingHR = _cursor.getInt(_cursorIndexOfRestingHR);
            }
            _item.setRestingHR(_tmpRestingHR);
            final Integer _tmpMinRestingHR;
            if (_cursor.isNull(_cursorIndexOfMinRestingHR)) {
              _tmpMinRestingHR = null;
            } else {
              _tmpMinRestingHR = _cursor.getInt(_cursorIndexOfMinRestingHR);
            }
            _item.setMinRestingHR(_tmpMinRestingHR);
            final long _tmpLocalId;
            // primaryKey is read as a long and becomes the local id, the value insertAll binds at
            // index 9.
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
            // Nullable text columns turn SQL NULL into a null field instead of reading it through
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

/*
 * Stores AthleteState rows in the athletes SQLite table through Room. The constructor builds an
 * insert adapter and a shared delete statement bound to the given database, and the three methods
 * use them. insertAll and getAll return lazy Rx sources whose database work runs only when
 * subscribed, while deleteAll runs at once on the calling thread. Booleans are written as 1 and 0
 * and read back with any non-zero value meaning true, and nullable Integer and String fields map
 * to SQL NULL.
 */
package app.athlete.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.athlete.AthleteState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AthleteDaoImpl implements AthleteDao {
  // Database that every statement and transaction runs against; it is supplied by the caller and
  // never replaced.
  private final RoomDatabase __db;

  // Prepares and binds the insert statement for each AthleteState; every insertAll call shares it.
  private final EntityInsertionAdapter<AthleteState> __insertionAdapterOfAthleteState;

  // One compiled DELETE reused across deleteAll calls; each use must acquire it and hand it back
  // with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AthleteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAthleteState = new EntityInsertionAdapter<AthleteState>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing key replace that row instead
        // of failing, so re-inserting the same athletes updates them. bind fills the twelve
        // placeholders in this column order.
        return "INSERT OR REPLACE INTO `athletes` (`uid`,`connectionId`,`lastActive`,`actionsCount`,`commentsCount`,`isFavourite`,`email`,`fullname`,`phone`,`isFirstLogin`,`photoUrl`,`newsletterAgreement`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AthleteState value) {
        // Indexes are 1-based and follow the column list in createQuery; uid is bound without a
        // null check, while each nullable field below binds NULL when absent.
        stmt.bindLong(1, value.uid());
        if (value.connectionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.connectionId());
        }
        if (value.lastActive() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastActive());
        }
        if (value.actionsCount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.actionsCount());
        }
        if (value.commentsCount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.commentsCount());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getAll reverses this
        // with != 0.
        _tmp = value.favourite() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.email() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.email());
        }
        if (value.fullname() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.fullname());
        }
        if (value.phone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.phone());
        }
        final int _tmp_1;
        _tmp_1 = value.firstLogin() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.photoUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.photoUrl());
        }
        final int _tmp_2;
        _tmp_2 = value.newsletterAgreement() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM athletes";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Fails fast if called from inside a suspending Room transaction, where this blocking
    // statement is not allowed.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The delete commits only if setTransactionSuccessful is reached; an exception from
    // executeUpdateDelete rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and sits in finally, so the shared statement is
      // returned for reuse even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Completable insertAll(final List<AthleteState> athletes) {
    // Nothing touches the database until the Completable is subscribed, and the work runs on the
    // subscriber's scheduler; each subscription inserts the list again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction covers the whole list, so either every athlete is written or, on an
        // exception, none are.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAthleteState.insert(athletes);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<AthleteState>> getAll() {
    final String _sql = "SELECT * FROM athletes";
    // The query has no placeholders, hence zero bind arguments; the pooled statement is handed
    // back in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AthleteState>>() {
      @Override
      public List<AthleteState> call() throws Exception {
        // Each subscription runs the query afresh, with no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, not position, so a table missing any of these columns
          // makes the read throw instead of mapping the wrong data.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfConnectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
          final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActive");
          final int _cursorIndexOfActionsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "actionsCount");
          final int _cursorIndexOfCommentsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentsCount");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfIsFirstLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirstLogin");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfNewsletterAgreement = CursorUtil.getColumnIndexOrThrow(_cursor, "newsletterAgreement");
          // Capacity matches the row count, so an empty table yields an empty, non-null list.
          final List<AthleteState> _result = new ArrayList<AthleteState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AthleteState _item;
            _item = new AthleteState();
            _item.setUid(_cursor.getInt(_cursorIndexOfUid));
            // Nullable Integer columns are checked with isNull first, since getInt cannot report
            // NULL.
            if (_cursor.isNull(_cursorIndexOfConnectionId)) {
              _item.setConnectionId(null);
            } else {
              _item.setConnectionId(_cursor.getInt(_cursorIndexOfConnectionId));
            }
            // String columns need no check, because getString gives null for SQL NULL.
            _item.setLastActive(_cursor.getString(_cursorIndexOfLastActive));
            if (_cursor.isNull(_cursorIndexOfActionsCount)) {
              _item.setActionsCount(null);
            } else {
              _item.setActionsCount(_cursor.getInt(_cursorIndexOfActionsCount));
            }
            if (_cursor.isNull(_cursorIndexOfCommentsCount)) {
              _item.setCommentsCount(null);
            } else {
              _item.setCommentsCount(_cursor.getInt(_cursorIndexOfCommentsCount));
            }
            final boolean _tmpIsFavourite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
            // Any non-zero stored value reads as true, matching the 1 or 0 written by bind.
            _tmpIsFavourite = _tmp != 0;
            _item.setFavourite(_tmpIsFavourite);
            _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
            _item.setFullname(_cursor.getString(_cursorIndexOfFullname));
            _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
            final boolean _tmpIsFirstLogin;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFirstLogin);
            _tmpIsFirstLogin = _tmp_1 != 0;
            _item.setFirstLogin(_tmpIsFirstLogin);
            _item.setPhotoUrl(_cursor.getString(_cursorIndexOfPhotoUrl));
            final boolean _tmpNewsletterAgreement;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNewsletterAgreement);
            _tmpNewsletterAgreement = _tmp_2 != 0;
            _item.setNewsletterAgreement(_tmpNewsletterAgreement);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this callable object is garbage-collected, so
        // repeated subscriptions reuse the same statement until then.
        _statement.release();
      }
    });
  }
}

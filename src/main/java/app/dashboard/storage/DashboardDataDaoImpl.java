/*
 * Keeps per-connection dashboard figures in the dashboard_data table through Room, one row holding
 * a connection id and two integer values. Every method runs synchronously on the caller's thread.
 * Writes wrap themselves in a transaction, and the lookup reads at most one row and returns null
 * when nothing matches.
 */
package app.dashboard.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dashboard.widget.DashboardData;

public final class DashboardDataDaoImpl implements DashboardDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DashboardData> __insertionAdapterOfDashboardData;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public DashboardDataDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDashboardData = new EntityInsertionAdapter<DashboardData>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing key or unique value replaces it instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `dashboard_data` (`connectionId`,`rtff`,`rtffChange`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DashboardData entity) {
        // Bind order must follow the column list in the query: connectionId, rtff, rtffChange.
        statement.bindLong(1, entity.getConnectionId());
        statement.bindLong(2, entity.getRtff());
        statement.bindLong(3, entity.getRtffChange());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dashboard_data";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DashboardData data) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, endTransaction runs without the success mark and the row is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDashboardData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Released in the finally block so the shared statement returns even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public DashboardData getByConnectionId(final int connectionId) {
    final String _sql = "SELECT * FROM dashboard_data WHERE connectionId = ?";
    // One bind slot for the single placeholder; the query object is handed back in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, connectionId);
    __db.assertNotSuspendingTransaction();
    // Runs at once on the calling thread, unlike the Single returned by the widget store.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConnectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
      final int _cursorIndexOfRtff = CursorUtil.getColumnIndexOrThrow(_cursor, "rtff");
      final int _cursorIndexOfRtffChange = CursorUtil.getColumnIndexOrThrow(_cursor, "rtffChange");
      final DashboardData _result;
      // Only the first row is read and any further matches are ignored; with no match the method
      // returns null, so callers must handle null.
      if(_cursor.moveToFirst()) {
        final int _tmpConnectionId;
        _tmpConnectionId = _cursor.getInt(_cursorIndexOfConnectionId);
        final int _tmpRtff;
        _tmpRtff = _cursor.getInt(_cursorIndexOfRtff);
        final int _tmpRtffChange;
        _tmpRtffChange = _cursor.getInt(_cursorIndexOfRtffChange);
        _result = new DashboardData(_tmpConnectionId,_tmpRtff,_tmpRtffChange);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the query object are released even when reading a column throws.
      _statement.release();
    }
  }
}

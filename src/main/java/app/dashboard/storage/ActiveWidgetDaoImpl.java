/*
 * Stores the ordered set of dashboard widgets in the active_widgets table through Room. Writes run
 * synchronously, each inside its own transaction on the caller's thread, while getAll defers its
 * query into an Rx Single that runs only when subscribed. Widget types pass to and from integers
 * through one shared EnumConverters instance. Each widget's sort order travels through the
 * primaryKey column in both directions.
 */
package app.dashboard.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType;

import app.enums.EnumConverters;

import dashboard.widget.DashboardWidgetState;

public final class ActiveWidgetDaoImpl implements ActiveWidgetDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; its query replaces any existing row that collides with an
   * inserted one instead of failing.
   */
  private final EntityInsertionAdapter<DashboardWidgetState> __insertionAdapterOfDashboardWidgetState;

  private final EnumConverters __dashboardWidgetTypeConverter = new EnumConverters();

  /**
   * Statement reused by clear; each use must acquire it first and release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ActiveWidgetDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDashboardWidgetState = new EntityInsertionAdapter<DashboardWidgetState>(__db) {
      @Override
      public String createQuery() {
        // nullif stores a sort order of 0 as NULL in primaryKey and any other value as given, so 3
        // is written as 3.
        return "INSERT OR REPLACE INTO `active_widgets` (`dashboardWidgetType`,`primaryKey`) VALUES (?,nullif(?, 0))";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DashboardWidgetState entity) {
        // The type is stored as an integer through EnumConverters. intToDashboardWidgetType must stay in
        // step with dashboardWidgetTypeToInt.
        statement.bindLong(1, __dashboardWidgetTypeConverter.dashboardWidgetTypeToInt(entity.getWidgetType()));
        // The second placeholder is the primaryKey column, so the sort order is what lands there.
        statement.bindLong(2, entity.getSortOrder());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM active_widgets";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<DashboardWidgetState> widgets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every row goes through one transaction, so if any insert throws, endTransaction runs
      // without the success mark and none of the list is kept.
      __insertionAdapterOfDashboardWidgetState.insert(widgets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally block after it ends, so the
    // shared statement is handed back even when the delete throws.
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
  public Single<List<DashboardWidgetState>> getAll() {
    final String _sql = "SELECT * FROM active_widgets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing touches the database at this point; call runs once for each subscription to the
    // returned Single.
    return RxRoom.createSingle(new Callable<List<DashboardWidgetState>>() {
      @Override
      public List<DashboardWidgetState> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * is read by column name, and the lookup throws if the table lacks either
          // column.
          final int _cursorIndexOfDashboardWidgetType = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboardWidgetType");
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<DashboardWidgetState> _result = new ArrayList<DashboardWidgetState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DashboardWidgetState _item;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDashboardWidgetType);
            final DashboardWidgetType _tmpDashboardWidgetType;
            // The stored integer goes back through the same converter that encoded it on insert.
            _tmpDashboardWidgetType = __dashboardWidgetTypeConverter.intToDashboardWidgetType(_tmp);
            _item = new DashboardWidgetState(_tmpDashboardWidgetType);
            final long _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getLong(_cursorIndexOfPrimaryKey);
            // primaryKey is read back as the sort order, mirroring how insertAll binds it.
            _item.setSortOrder(_tmpPrimaryKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when this Callable is finalized rather than after each call, so the query
        // stays usable for every later subscription.
        _statement.release();
      }
    });
  }
}

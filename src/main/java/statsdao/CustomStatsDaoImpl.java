/*
 * Stores ChartStat rows in the custom_stats_data table of a Room database. Insert, delete and
 * clear SQL is prepared once in the constructor and reused, while the select is built per call.
 * Enum types travel as integer codes through one converter in both directions, and each write runs
 * in its own transaction that commits only when every step succeeds.
 */
package statsdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.enums.EnumConverters;
import app.stats.model.ChartStat;

import java.util.ArrayList;
import java.util.List;

import pl.ixtevel.galretra.models.enums.ChartStatsType;

public final class CustomStatsDaoImpl implements CustomStatsDao {
    /**
     * Maps ChartStatsType to the integer stored in the chartStatsType column and back, so writing
     * and reading must use the same mapping.
     */
    private final EnumConverters converter = new EnumConverters();
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ChartStat> __insertionAdapter;

    /**
     * Compiled once per DAO and handed out by acquire; each acquire is paired with a release in a
     * finally block so the statement can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteStats;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public CustomStatsDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<ChartStat>(__db) {
            // A primary key of 0 is stored as NULL so that SQLite assigns a new one
            @Override
            public String createQuery() {
                // OR REPLACE turns a clash on a unique constraint into overwriting the old row
                // instead of throwing.
                return "INSERT OR REPLACE INTO `custom_stats_data` (`chartStatsType`,`data`,`connectionId`,`primaryKey`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ChartStat value) {
                // Bind positions are 1-based and follow the column list above, so both must change
                // together.
                stmt.bindLong(1, converter.chartStatsTypeToInt(value.getType()));
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindDouble(2, value.getValue());
                }
                // connectionId receives getIndex() and primaryKey receives getTimestamp(); a
                // timestamp of 0 is written as NULL, while 42 overwrites any row already keyed 42.
                stmt.bindLong(3, value.getIndex());
                stmt.bindLong(4, value.getTimestamp());
            }
        };
        this.__preparedStmtOfDeleteStats = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM custom_stats_data WHERE connectionId = ? AND chartStatsType = ?";
                return _query;
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM custom_stats_data";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<ChartStat> statList) {
        __db.assertNotSuspendingTransaction();
        // The whole list is one transaction: if any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this call. An empty list commits
        // nothing.
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(statList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteStats(final int connectionId, final ChartStatsType type) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction and returned after it, even when
        // the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStats.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, connectionId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, converter.chartStatsTypeToInt(type));
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteStats.release(_stmt);
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Removes rows for every connection and type, not just one pair.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public List<ChartStat> getStats(final int connectionId, final ChartStatsType type) {
        final String _sql = "SELECT * FROM custom_stats_data WHERE connectionId = ? AND chartStatsType = ?";
        // A pooled query sized for two arguments; it goes back to the pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, connectionId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, converter.chartStatsTypeToInt(type));
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws if the table lacks one of these columns, before any row is read.
            final int _cursorIndexOfChartStatsType = CursorUtil.getColumnIndexOrThrow(_cursor, "chartStatsType");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfConnectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
            final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
            // Sized to the row count; callers get an empty list, never null, when nothing matches.
            final List<ChartStat> _result = new ArrayList<ChartStat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChartStatsType _tmpChartStatsType = converter.intToChartStatsType(_cursor.getInt(_cursorIndexOfChartStatsType));
                final Float _tmpValue;
                // A NULL data column comes back as a null Float, mirroring how insertion stores a
                // null value.
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getFloat(_cursorIndexOfData);
                }
                final int _tmpConnectionId = _cursor.getInt(_cursorIndexOfConnectionId);
                final ChartStat _item = new ChartStat(_tmpChartStatsType, _tmpValue, _tmpConnectionId);
                // The stored key goes back into the timestamp field, matching where insertion read
                // it from.
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfPrimaryKey));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

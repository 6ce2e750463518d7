/*
 * Persists TrainingCycleSummary rows in the training_cycle_stats table through Room. It uses one
 * prepared insert, one prepared clear and a per-call select keyed by connection id and cycle type.
 * Cycle types are stored as integer codes by the converter. getCycle builds at most one object, so
 * callers must expect null when no row matches.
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
import app.stats.model.TrainingCycleSummary;

import pl.ixtevel.galretra.models.enums.CycleType;

public final class CycleStatsDaoImpl implements CycleStatsDao {
    /**
     * Converts CycleType to and from the integer stored in cycleType.
     */
    private final EnumConverters converter = new EnumConverters();
    private final RoomDatabase __db;

    /**
     * Room adapter that compiles the insert once and binds one summary per execution.
     */
    private final EntityInsertionAdapter<TrainingCycleSummary> __insertionAdapter;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public CycleStatsDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<TrainingCycleSummary>(__db) {
            @Override
            public String createQuery() {
                // Eight placeholders in column order; primaryKey goes through nullif, so a zero
                // key is written as NULL rather than 0.
                return "INSERT OR REPLACE INTO `training_cycle_stats` (`dateFrom`,`valbeNia`,`periodType`,`dateTo`,`elevationGain`,`connectionId`,`cycleType`,`primaryKey`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final TrainingCycleSummary value) {
                // Null dates are written as SQL NULL, and getCycle reads them back as null through
                // getString.
                if (value.getDateFrom() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDateFrom());
                }
                stmt.bindLong(2, value.getValbeNia());
                stmt.bindLong(3, value.getPeriodType());
                if (value.getDateTo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDateTo());
                }
                // elevationGain is written as a double but read back with getFloat.
                stmt.bindDouble(5, value.getElevationGain());
                // getIndex() fills connectionId and getTimestamp() fills primaryKey; a summary
                // with timestamp 7 replaces the row keyed 7, and one with 0 is inserted as a new
                // row.
                stmt.bindLong(6, value.getIndex());
                stmt.bindLong(7, converter.cycleTypeToInt(value.getCycleType()));
                stmt.bindLong(8, value.getTimestamp());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM training_cycle_stats";
                return _query;
            }
        };
    }

    @Override
    public void insert(final TrainingCycleSummary cycle) {
        __db.assertNotSuspendingTransaction();
        // One summary per transaction: if the insert throws, endTransaction rolls it back before
        // the exception leaves the method, and the table is left unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(cycle);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // Empties the whole table for every connection; the shared statement is returned
        // afterwards.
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
    public TrainingCycleSummary getCycle(final int connectionId, final CycleType type) {
        final String _sql = "SELECT * FROM training_cycle_stats WHERE connectionId = ? AND cycleType = ?";
        // Two bind slots, filled in placeholder order before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, connectionId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, converter.cycleTypeToInt(type));
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column position is looked up by name, so the column order in the table does not
            // matter.
            final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
            final int _cursorIndexOfValbeNia = CursorUtil.getColumnIndexOrThrow(_cursor, "valbeNia");
            final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "periodType");
            final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
            final int _cursorIndexOfElevationGain = CursorUtil.getColumnIndexOrThrow(_cursor, "elevationGain");
            final int _cursorIndexOfConnectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
            final int _cursorIndexOfCycleType = CursorUtil.getColumnIndexOrThrow(_cursor, "cycleType");
            final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
            final TrainingCycleSummary _result;
            // Only the first row is read; the query has no ORDER BY, so with several matches
            // SQLite decides which one comes first.
            if (_cursor.moveToFirst()) {
                final String _tmpDateFrom;
                _tmpDateFrom = _cursor.getString(_cursorIndexOfDateFrom);
                final int _tmpValbeNia;
                _tmpValbeNia = _cursor.getInt(_cursorIndexOfValbeNia);
                final int _tmpPeriodType;
                _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
                final String _tmpDateTo;
                _tmpDateTo = _cursor.getString(_cursorIndexOfDateTo);
                final float _tmpElevationGain;
                _tmpElevationGain = _cursor.getFloat(_cursorIndexOfElevationGain);
                final int _tmpConnectionId;
                _tmpConnectionId = _cursor.getInt(_cursorIndexOfConnectionId);
                final CycleType _tmpCycleType;
                _tmpCycleType = converter.intToCycleType(_cursor.getInt(_cursorIndexOfCycleType));
                // Arguments follow the constructor's parameter order; the primary key returns
                // through setTimestamp, mirroring the insert binding.
                _result = new TrainingCycleSummary(_tmpDateFrom, _tmpValbeNia, _tmpPeriodType, _tmpDateTo, _tmpElevationGain, _tmpConnectionId, _tmpCycleType);
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfPrimaryKey));
            } else {
                // No matching row yields null rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            // Runs even if mapping throws, so the cursor closes and the pooled query is returned.
            _cursor.close();
            _statement.release();
        }
    }
}

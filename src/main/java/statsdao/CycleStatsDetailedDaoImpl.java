/*
 * Keeps TrainingCycleDetails rows in the training_cycle_stats_detailed table through Room. Two
 * enums are involved: a CycleStatType in the type column and a CycleType in cycleType, each turned
 * into its own integer code by the converter. Writes run in single transactions, and getDetailed
 * maps at most one matching row back into an object or returns null.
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
import app.stats.model.TrainingCycleDetails;

import pl.ixtevel.galretra.models.enums.CycleStatType;
import pl.ixtevel.galretra.models.enums.CycleType;

public final class CycleStatsDetailedDaoImpl implements CycleStatsDetailedDao {
    /**
     * Holds both enum mappings; a code written with one mapping must be read back with the same
     * one.
     */
    private final EnumConverters converter = new EnumConverters();
    private final RoomDatabase __db;

    /**
     * Prepared once; each insert call binds a single details object.
     */
    private final EntityInsertionAdapter<TrainingCycleDetails> __insertionAdapter;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public CycleStatsDetailedDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<TrainingCycleDetails>(__db) {
            @Override
            public String createQuery() {
                // order is an SQL keyword, so the backticks around the column names are needed for
                // this statement to parse.
                return "INSERT OR REPLACE INTO `training_cycle_stats_detailed` (`plannedDistance`,`doneDistance`,`doneDuration`,`name`,`plannedDuration`,`order`,`type`,`connectionId`,`cycleType`,`primaryKey`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final TrainingCycleDetails value) {
                // Distances are bound as doubles and durations as longs; getDetailed reads them
                // with getFloat and getInt.
                stmt.bindDouble(1, value.getPlannedDistance());
                stmt.bindDouble(2, value.getDoneDistance());
                stmt.bindLong(3, value.getDoneDuration());
                // A null name is stored as SQL NULL and read back as null.
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                stmt.bindLong(5, value.getPlannedDuration());
                stmt.bindLong(6, value.getOrder());
                // Slots 7 and 9 use different conversions: type takes the CycleStatType code and
                // cycleType the CycleType code, so each must stay with its own column.
                stmt.bindLong(7, converter.cycleStatTypeToInt(value.getType()));
                // connectionId comes from getIndex() and primaryKey from getTimestamp(); with
                // timestamp 0 nullif writes NULL, while timestamp 12 overwrites any row keyed 12.
                stmt.bindLong(8, value.getIndex());
                stmt.bindLong(9, converter.cycleTypeToInt(value.getCycleType()));
                stmt.bindLong(10, value.getTimestamp());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM training_cycle_stats_detailed";
                return _query;
            }
        };
    }

    @Override
    public void insert(final TrainingCycleDetails details) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is never reached and endTransaction rolls
        // the row back before the exception leaves the method.
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(details);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // Deletes details for every connection and cycle type, reusing the shared prepared
        // statement.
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
    public TrainingCycleDetails getDetailed(final int connectionId, final CycleType type) {
        final String _sql = "SELECT * FROM training_cycle_stats_detailed WHERE connectionId = ? AND cycleType = ?";
        // Pooled query with two arguments: the connection id, then the cycle type code.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, connectionId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, converter.cycleTypeToInt(type));
        __db.assertNotSuspendingTransaction();
        // Plain query without cursor copy or cancellation support.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // All ten columns are resolved by name up front; a missing column throws before any
            // row is touched.
            final int _cursorIndexOfPlannedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "plannedDistance");
            final int _cursorIndexOfDoneDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "doneDistance");
            final int _cursorIndexOfDoneDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "doneDuration");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPlannedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "plannedDuration");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfConnectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
            final int _cursorIndexOfCycleType = CursorUtil.getColumnIndexOrThrow(_cursor, "cycleType");
            final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
            final TrainingCycleDetails _result;
            // Only the first matching row is mapped; any further rows for the same connection and
            // cycle type are ignored.
            if (_cursor.moveToFirst()) {
                final float _tmpPlannedDistance;
                _tmpPlannedDistance = _cursor.getFloat(_cursorIndexOfPlannedDistance);
                final float _tmpDoneDistance;
                _tmpDoneDistance = _cursor.getFloat(_cursorIndexOfDoneDistance);
                final int _tmpDoneDuration;
                _tmpDoneDuration = _cursor.getInt(_cursorIndexOfDoneDuration);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpPlannedDuration;
                _tmpPlannedDuration = _cursor.getInt(_cursorIndexOfPlannedDuration);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                final CycleStatType _tmpType;
                // The stored code goes back through the CycleStatType mapping, not the CycleType
                // one.
                _tmpType = converter.intToCycleStatType(_cursor.getInt(_cursorIndexOfType));
                final int _tmpConnectionId;
                _tmpConnectionId = _cursor.getInt(_cursorIndexOfConnectionId);
                final CycleType _tmpCycleType;
                _tmpCycleType = converter.intToCycleType(_cursor.getInt(_cursorIndexOfCycleType));
                // Constructor arguments follow the column order of the insert, minus the key,
                // which setTimestamp restores.
                _result = new TrainingCycleDetails(_tmpPlannedDistance, _tmpDoneDistance, _tmpDoneDuration, _tmpName, _tmpPlannedDuration, _tmpOrder, _tmpType, _tmpConnectionId, _tmpCycleType);
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfPrimaryKey));
            } else {
                // An empty result gives null to the caller.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and pooled query are released whatever happens while mapping the row.
            _cursor.close();
            _statement.release();
        }
    }
}

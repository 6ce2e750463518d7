/*
 * Stores setting records for SettingDao in a Room table named settings, whose rows hold key,
 * value, timeStamp, syncPending, id and uid. Writes use a shared insert-or-replace adapter or a
 * reusable delete statement, each inside a transaction. Reads map cursor rows back into
 * SettingRecord, converting keys through EnumConverters and booleans to and from 1 or 0. The two
 * inserts return Completables that write only when subscribed, getSyncPendingCount returns a
 * Single run through RxRoom, and observeSettings returns LiveData that re-queries when the table
 * changes. The other methods run synchronously on the caller's thread.
 */
package app.settings;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RxRoom;

import app.enums.EnumConverters;
import app.settings3.SettingRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.ixtevel.galretra.models.enums.SettingKey;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

public final class SettingDaoImpl implements SettingDao {
    /**
     * Opens every query and transaction; all statements in this class run against it.
     */
    private final RoomDatabase __database;

    /**
     * Binds a SettingRecord to the insert statement below; it is shared by insertSetting and
     * insertSettings.
     */
    private final EntityInsertionAdapter<SettingRecord> __insertionAdapterOfSettingRecord;

    /**
     * Converts SettingKey to and from the stored key string, for both writes and reads.
     */
    private final EnumConverters __enumConverters = new EnumConverters();

    /**
     * Compiled once and handed out through acquire and release, so deleteById does not recompile
     * its SQL on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public SettingDaoImpl(RoomDatabase __db) {
        this.__database = __db;
        this.__insertionAdapterOfSettingRecord = new EntityInsertionAdapter<SettingRecord>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a conflicting row instead of failing. nullif turns an id
                // of 0 into NULL, so records not yet saved are not all written with the id 0.
                return "INSERT OR REPLACE INTO `settings` (`key`,`value`,`timeStamp`,`syncPending`,`id`,`uid`) VALUES (?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SettingRecord entity) {
                // Placeholders are bound in column order. A key that the converter maps to null is
                // stored as NULL, and both booleans are stored as 1 or 0.
                String _tmp = __enumConverters.settingKeyToString(entity.getKey());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                final int _tmp_1 = entity.getValue() ? 1 : 0;
                statement.bindLong(2, _tmp_1);
                statement.bindLong(3, entity.getTimeStamp());
                final int _tmp_2 = entity.getSyncPending() ? 1 : 0;
                statement.bindLong(4, _tmp_2);
                statement.bindLong(5, entity.getId());
                statement.bindLong(6, entity.getUid());
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM settings WHERE id = ?";
                return query;
            }
        };
    }

    @Override
    public Completable insertSetting(SettingRecord setting) {
        // Deferred: nothing is written until the Completable is subscribed, and each subscription
        // inserts again.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __database.beginTransaction();
                try {
                    __insertionAdapterOfSettingRecord.insert(setting);
                    // Without this mark, endTransaction rolls the insert back. An exception from
                    // insert skips this line and so undoes the write.
                    __database.setTransactionSuccessful();
                } finally {
                    __database.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public Completable insertSettings(final List<SettingRecord> settings) {
        // The whole list goes in one transaction, so one failing row leaves none of them written.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __database.beginTransaction();
                try {
                    __insertionAdapterOfSettingRecord.insert(settings);
                    __database.setTransactionSuccessful();
                } finally {
                    __database.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public void mergeSettings(int uid, List<SettingRecord> settings) {
        // Runs the merge's per-key reads and deletes in one transaction. The deletes open their
        // own transactions inside it, which Android nests, so nothing commits until this outer
        // transaction is marked successful and ends.
        __database.beginTransaction();
        try {
            SettingDao.SettingDaoDefaults.replaceOlderSettings(this, uid, settings);
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public void deleteById(long id) {
        // A Room check that rejects this blocking call while a suspending transaction is active.
        __database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // The statement is bound before the transaction opens. The delete itself runs inside the
        // transaction, so a failure rolls it back.
        __database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
            // Released in finally so the shared statement is freed for the next call even when the
            // delete fails.
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    /**
     * Returns every row for the uid and key, possibly several, or an empty list; the merge in
     * SettingDaoDefaults decides from this list.
     */
    @Override
    public List<SettingRecord> getSettingsByKey(int uid, SettingKey settingKey) {
        final String _sql = "SELECT * FROM settings WHERE uid = ? and `key` = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        final String _tmp = __enumConverters.settingKeyToString(settingKey);
        // A null key is bound as NULL. Because key = NULL is never true in SQL, such a lookup
        // finds no rows.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        __database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
        try {
            // Column positions are looked up by name once per query; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfTimeStamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfSyncPending = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncPending");
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final List<SettingRecord> _result = new ArrayList<SettingRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SettingRecord _item;
                final SettingKey _tmpKey;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfKey);
                _tmpKey = __enumConverters.stringToSettingKey(_tmp_1);
                final boolean _tmpValue;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfValue);
                // Any non-zero stored integer reads back as true.
                _tmpValue = _tmp_2 != 0;
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                final boolean _tmpSyncPending;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSyncPending);
                _tmpSyncPending = _tmp_3 != 0;
                // The constructor takes only four fields, so id and uid are set afterwards from
                // their own columns.
                _item = new SettingRecord(_tmpKey,_tmpValue,_tmpTimeStamp,_tmpSyncPending);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the pooled query object once the cursor is closed.
            _statement.release();
        }
    }

    @Override
    public Single<Integer> getSyncPendingCount(int uid, boolean isPending) {
        // GROUP BY key yields one count per key, and only the first result row is read, so the
        // value is one key's count, not a total. For example, pending rows with keys A, A, B for
        // one uid give groups of 2 and 1, and whichever group sorts first by timeStamp is
        // returned.
        final String _sql = "SELECT COUNT(*) FROM settings WHERE uid = ? and syncPending = ? GROUP BY `key` ORDER BY timeStamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        final int _tmp = isPending ? 1 : 0;
        // Arguments are bound once here; each subscription re-runs the same bound query.
        _statement.bindLong(_argIndex, _tmp);
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    // No matching rows means no groups and an empty cursor, so the Single fails
                    // with EmptyResultSetException instead of emitting 0.
                    if (_result == null) {
                        throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The bound statement must outlive single subscriptions, so it is released only
                // when the callable itself is collected.
                _statement.release();
            }
        });
    }

    @Override
    public List<SettingRecord> getSettings(int uid) {
        // With GROUP BY key and SELECT *, SQLite returns one row per distinct key and takes the
        // other columns from one row of that group. At most one record per key comes back, sorted
        // by timeStamp.
        final String _sql = "SELECT * FROM settings WHERE uid = ? GROUP BY `key` ORDER BY timeStamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        __database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
        try {
            final int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfTimeStamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfSyncPending = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncPending");
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final List<SettingRecord> _result = new ArrayList<SettingRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SettingRecord _item;
                final SettingKey _tmpKey;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfKey);
                _tmpKey = __enumConverters.stringToSettingKey(_tmp);
                final boolean _tmpValue;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfValue);
                _tmpValue = _tmp_1 != 0;
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                final boolean _tmpSyncPending;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSyncPending);
                _tmpSyncPending = _tmp_2 != 0;
                _item = new SettingRecord(_tmpKey,_tmpValue,_tmpTimeStamp,_tmpSyncPending);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByIds(List<Long> ids) {
        __database.assertNotSuspendingTransaction();
        // The SQL is built on each call because the IN list needs one placeholder per id, so it
        // cannot be a shared prepared statement.
        StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM settings WHERE id in (");
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = __database.compileStatement(_sql);
        int _argIndex = 1;
        for (Long id : ids) {
            // A null id is bound as NULL, which matches no row in id IN (...).
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, id);
            }
            _argIndex++;
        }
        __database.beginTransaction();
        try {
            // Executed inside a transaction, so the listed rows are removed together or not at
            // all.
            _stmt.executeUpdateDelete();
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public LiveData<List<SettingRecord>> observeSettings(int uid) {
        // Same grouping as getSettings: at most one record per key.
        final String _sql = "SELECT * FROM settings WHERE uid = ? GROUP BY `key` ORDER BY timeStamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        // The query re-runs whenever the settings table is invalidated while the LiveData is
        // observed. The false argument means the query is not wrapped in a transaction.
        return __database.getInvalidationTracker().createLiveData(new String[]{"settings"}, false, new Callable<List<SettingRecord>>() {
            @Override
            public List<SettingRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
                try {
                    final int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfTimeStamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    final int _cursorIndexOfSyncPending = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncPending");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    // Runs on Room's background executor on each refresh and maps rows the same
                    // way as getSettingsByKey.
                    final List<SettingRecord> _result = new ArrayList<SettingRecord>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final SettingRecord _item;
                        final SettingKey _tmpKey;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfKey);
                        _tmpKey = __enumConverters.stringToSettingKey(_tmp);
                        final boolean _tmpValue;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfValue);
                        _tmpValue = _tmp_1 != 0;
                        final long _tmpTimeStamp;
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                        final boolean _tmpSyncPending;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSyncPending);
                        _tmpSyncPending = _tmp_2 != 0;
                        _item = new SettingRecord(_tmpKey,_tmpValue,_tmpTimeStamp,_tmpSyncPending);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released on finalize because every re-run reuses the same bound statement.
                _statement.release();
            }
        });
    }
}

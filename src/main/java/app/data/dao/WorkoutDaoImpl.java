/*
 * Stores and reads WorkoutEntry rows in the SQLite table workouts through Room. Writes go through
 * one insertion adapter and two reusable delete statements. The adapter binds nineteen entity
 * properties to an INSERT OR REPLACE. Each write runs in its own transaction on the caller's
 * thread. Reads select rows by screen, or by connection and screen, and map each column back onto
 * a new WorkoutEntry, converting enum columns with the shared EnumConverters and 0/1 columns to
 * booleans. Filters and inserts use the same HomeSection-to-int call, so a row is found under the
 * screen code it was written with.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RxRoom;

import app.diary.WorkoutEntry;
import app.enums.EnumConverters;
import app.settings3.HomeSection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;

public final class WorkoutDaoImpl implements WorkoutDao {
    /**
     * Room database shared by every method: each one asserts, opens and ends its transactions on
     * it and runs its queries through it.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor; its bind method must fill the placeholders in exactly the
     * order of the column list in its createQuery, or values land in the wrong columns.
     */
    private final EntityInsertionAdapter<WorkoutEntry> insertionAdapter;

    /**
     * Compiled delete statement reused across calls: each use acquires it and must release it
     * afterwards so the next call can acquire it again.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Same acquire-and-release reuse as deleteAllStatement, but with two placeholders that are
     * rebound on every call.
     */
    private final SharedSQLiteStatement deleteByConnectionAndScreenStatement;

    /**
     * One converter instance serves both directions: enums are turned into ints when binding and
     * back into enums when reading rows.
     */
    private final EnumConverters converters = new EnumConverters();

    /**
     * Only creates the statement holders; their SQL comes from createQuery, which Room calls when
     * a statement is first needed, not here.
     */
    public WorkoutDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<WorkoutEntry>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final WorkoutEntry entity) {
                // Placeholder 1 is addedFromScreen, the first column in the INSERT list; the
                // screen is stored as the int the converter returns for it.
                statement.bindLong(1, converters.homeSectionToInt(entity.getAddedFromScreen()));
                // Nullable text is bound as SQL NULL rather than skipped, so every placeholder
                // gets a value and an unset property reads back as null, not as an empty string.
                if (entity.getActivityDescription() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getActivityDescription());
                }
                if (entity.getActivityName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getActivityName());
                }
                // Duration is bound with bindLong; a null duration becomes SQL NULL, and the
                // readers turn that back into a null Integer instead of 0.
                if (entity.getDuration() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getDuration());
                }
                // Distance and elevation gain are bound as doubles but read back with getFloat, so
                // a reader gets the float nearest the stored value.
                if (entity.getDistance() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, entity.getDistance());
                }
                if (entity.getElevationGain() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindDouble(6, entity.getElevationGain());
                }
                final int _tmp;
                // Booleans have no SQL type of their own, so they are stored as 1 or 0; the
                // readers map any nonzero value to true.
                _tmp = entity.isPublished() ? 1 : 0;
                statement.bindLong(7, _tmp);
                statement.bindLong(8, entity.getAthleteId());
                final int _tmp_1;
                _tmp_1 = entity.isUnassigned() ? 1 : 0;
                statement.bindLong(9, _tmp_1);
                // The plan type is stored as its converter int in the type column, placeholder 10,
                // and mapped back with intToWorkoutPlanType when read.
                statement.bindLong(10, converters.workoutPlanTypeToInt(entity.getType()));
                final int _tmp_2;
                _tmp_2 = entity.hasCompletion() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
                // localId fills placeholder 12, the primaryKey column, which the query wraps in
                // nullif; see createQuery.
                statement.bindLong(12, entity.getLocalId());
                statement.bindLong(13, entity.getId());
                statement.bindLong(14, entity.getOrder());
                // sourceId is written to the connectionId column, the column that the delete and
                // select filters match against.
                statement.bindLong(15, entity.getSourceId());
                if (entity.getDescription() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getDescription());
                }
                if (entity.getName() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getName());
                }
                // addedById and the primitive ids above are bound as longs without a null check.
                statement.bindLong(18, entity.getAddedById());
                if (entity.getCalendarDateStr() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getCalendarDateStr());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL instead of 0 for primaryKey, so an entry whose localId
                // is still 0 is not stored under key 0. OR REPLACE means a row with the same key
                // is deleted and rewritten: inserting an entry with localId 7 when row 7 exists
                // replaces all its columns.
                return "INSERT OR REPLACE INTO `workouts` (`addedFromScreen`,`activityDescription`,`activityName`,`duration`,`distance`,`elevationGain`,`isPublished`,`athleteId`,`isUnassigned`,`type`,`hasCompletion`,`primaryKey`,`id`,`order`,`connectionId`,`description`,`name`,`addedById`,`calendarDateStr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause: clears every row of the table, for all connections and screens.
                return "DELETE FROM workouts";
            }
        };
        this.deleteByConnectionAndScreenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Both conditions must hold; rows of the same connection added from another screen
                // stay.
                return "DELETE FROM workouts WHERE workouts.connectionId = ? AND addedFromScreen = ?";
            }
        };
    }

    @Override
    public void insertWorkout(final WorkoutEntry workout) {
        // Room's guard that fails fast when this blocking call is made from inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter acquires its statement, calls bind with this entity and executes the
            // insert.
            this.insertionAdapter.insert(workout);
            // Marks the transaction for commit; if insert throws, this is skipped and
            // endTransaction rolls the write back.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs even on failure so the transaction is always closed and the database is not
            // left locked.
            this.database.endTransaction();
        }
    }

    @Override
    public void insertWorkouts(final List<WorkoutEntry> workouts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is written in one transaction: if any entry fails, none of them is
            // committed. An empty list writes nothing and the empty transaction still commits.
            this.insertionAdapter.insert(workouts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction opens and released only after it
        // ends, in the finally block.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // The number of deleted rows is returned by executeUpdateDelete but not used; an empty
            // table is not an error.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction so the statement can be reused by the next deleteAll
            // even when the delete threw.
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByConnectionAndScreen(final int connectionId, final HomeSection screen) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByConnectionAndScreenStatement.acquire();
        // Parameters are bound before the transaction starts; they stay on the shared statement
        // only until it is released.
        _stmt.bindLong(1, connectionId);
        // The screen is converted with the same homeSectionToInt used by the insert adapter, so
        // the filter compares like with like.
        _stmt.bindLong(2, converters.homeSectionToInt(screen));
        this.database.beginTransaction();
        try {
            // Deletes every row with this connection and screen; no match deletes nothing and
            // still commits.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Release comes last, after endTransaction, so a failing delete still returns the
            // statement for reuse.
            deleteByConnectionAndScreenStatement.release(_stmt);
        }
    }

    @Override
    public Single<List<WorkoutEntry>> observeByConnectionAndScreen(final int connectionId,
            final HomeSection screen) {
        // The query and its two arguments are bound now, at call time; the Single below runs the
        // query later, when subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM workouts WHERE workouts.connectionId = ? AND addedFromScreen = ?", 2);
        _statement.bindLong(1, connectionId);
        _statement.bindLong(2, converters.homeSectionToInt(screen));
        // RxRoom.createSingle runs this callable when the Single is subscribed and emits the list
        // once; as a Single it does not emit again when the table changes later.
        return RxRoom.createSingle(new Callable<List<WorkoutEntry>>() {
            @Override
            public List<WorkoutEntry> call() throws Exception {
                // Runs the SELECT on the subscribing thread; the cursor is closed in the finally
                // below.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query, so the order of
                    // columns in SELECT * does not matter; a missing column throws before any row
                    // is read.
                    final int _cursorIndexOfAddedFromScreen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedFromScreen");
                    final int _cursorIndexOfActivityDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "activityDescription");
                    final int _cursorIndexOfActivityName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "activityName");
                    final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfDistance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
                    final int _cursorIndexOfElevationGain = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elevationGain");
                    final int _cursorIndexOfIsPublished = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPublished");
                    final int _cursorIndexOfAthleteId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "athleteId");
                    final int _cursorIndexOfIsUnassigned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassigned");
                    final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfHasCompletion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasCompletion");
                    final int _cursorIndexOfPrimaryKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrder = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfConnectionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
                    final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfAddedById = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedById");
                    final int _cursorIndexOfCalendarDateStr = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calendarDateStr");
                    // Sized to the row count so the list does not grow while rows are added; zero
                    // rows gives an empty list, which is emitted as is.
                    final List<WorkoutEntry> _result = new ArrayList<WorkoutEntry>(_cursor.getCount());
                    // Each row gets a fresh WorkoutEntry, filled column by column through its
                    // setters.
                    while (_cursor.moveToNext()) {
                        final WorkoutEntry _item;
                        _item = new WorkoutEntry();
                        final int _tmpAddedFromScreen;
                        _tmpAddedFromScreen = _cursor.getInt(_cursorIndexOfAddedFromScreen);
                        // The stored int is turned back into a HomeSection by the same converter
                        // used when writing.
                        _item.setAddedFromScreen(converters.intToHomeSection(_tmpAddedFromScreen));
                        final String _tmpActivityDescription;
                        if (_cursor.isNull(_cursorIndexOfActivityDescription)) {
                            _tmpActivityDescription = null;
                        } else {
                            _tmpActivityDescription = _cursor.getString(_cursorIndexOfActivityDescription);
                        }
                        _item.setActivityDescription(_tmpActivityDescription);
                        final String _tmpActivityName;
                        if (_cursor.isNull(_cursorIndexOfActivityName)) {
                            _tmpActivityName = null;
                        } else {
                            _tmpActivityName = _cursor.getString(_cursorIndexOfActivityName);
                        }
                        _item.setActivityName(_tmpActivityName);
                        final Integer _tmpDuration;
                        // A NULL duration stays null; without the isNull check getInt would return
                        // 0.
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _tmpDuration = null;
                        } else {
                            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        }
                        _item.setDuration(_tmpDuration);
                        final Float _tmpDistance;
                        if (_cursor.isNull(_cursorIndexOfDistance)) {
                            _tmpDistance = null;
                        } else {
                            // Read as float even though the insert bound a double.
                            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                        }
                        _item.setDistance(_tmpDistance);
                        final Float _tmpElevationGain;
                        if (_cursor.isNull(_cursorIndexOfElevationGain)) {
                            _tmpElevationGain = null;
                        } else {
                            _tmpElevationGain = _cursor.getFloat(_cursorIndexOfElevationGain);
                        }
                        _item.setElevationGain(_tmpElevationGain);
                        final boolean _tmpIsPublished;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsPublished);
                        // Any nonzero stored value becomes true, not only 1.
                        _tmpIsPublished = _tmp != 0;
                        _item.setPublished(_tmpIsPublished);
                        final int _tmpAthleteId;
                        _tmpAthleteId = _cursor.getInt(_cursorIndexOfAthleteId);
                        _item.setAthleteId(_tmpAthleteId);
                        final boolean _tmpIsUnassigned;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnassigned);
                        _tmpIsUnassigned = _tmp_1 != 0;
                        _item.setUnassigned(_tmpIsUnassigned);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        // The type column is read as int and converted back into the plan type
                        // enum.
                        _item.setType(converters.intToWorkoutPlanType(_tmpType));
                        final boolean _tmpHasCompletion;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfHasCompletion);
                        _tmpHasCompletion = _tmp_2 != 0;
                        _item.setHasCompletion(_tmpHasCompletion);
                        final long _tmpPrimaryKey;
                        // The primaryKey column is read with getLong because localId is a long;
                        // the other ids are read as int.
                        _tmpPrimaryKey = _cursor.getLong(_cursorIndexOfPrimaryKey);
                        _item.setLocalId(_tmpPrimaryKey);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _item.setOrder(_tmpOrder);
                        final int _tmpConnectionId;
                        _tmpConnectionId = _cursor.getInt(_cursorIndexOfConnectionId);
                        // The connectionId column feeds setSourceId, mirroring how the insert
                        // writes sourceId into that column.
                        _item.setSourceId(_tmpConnectionId);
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
                    // Returned list holds rows in the order SQLite yields them; the query has no
                    // ORDER BY.
                    return _result;
                } finally {
                    // Closing in finally releases the cursor even when a column lookup or
                    // converter throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * A blocking version of observeByConnectionAndScreen. It runs on the calling thread and uses
     * the same filter and the same row mapping.
     */
    @Override
    public List<WorkoutEntry> getWorkoutsByConnectionAndScreen(final int connectionId, final HomeSection screen) {
        // Same filter as observeByConnectionAndScreen, but the query is executed right here rather
        // than on subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM workouts WHERE workouts.connectionId = ? AND addedFromScreen = ?", 2);
        _statement.bindLong(1, connectionId);
        _statement.bindLong(2, converters.homeSectionToInt(screen));
        // The check runs after the statement is acquired and bound, just before the query.
        this.database.assertNotSuspendingTransaction();
        // Reads on the calling thread and returns only when every row is mapped.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Resolves each column by name; if the table lacks one, an exception is thrown before
            // any row is mapped.
            final int _cursorIndexOfAddedFromScreen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedFromScreen");
            final int _cursorIndexOfActivityDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "activityDescription");
            final int _cursorIndexOfActivityName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "activityName");
            final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfDistance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfElevationGain = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elevationGain");
            final int _cursorIndexOfIsPublished = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPublished");
            final int _cursorIndexOfAthleteId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "athleteId");
            final int _cursorIndexOfIsUnassigned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassigned");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfHasCompletion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasCompletion");
            final int _cursorIndexOfPrimaryKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOrder = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfConnectionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAddedById = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedById");
            final int _cursorIndexOfCalendarDateStr = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calendarDateStr");
            // Capacity equals the row count; no matching rows returns an empty list, not null.
            final List<WorkoutEntry> _result = new ArrayList<WorkoutEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WorkoutEntry _item;
                _item = new WorkoutEntry();
                final int _tmpAddedFromScreen;
                _tmpAddedFromScreen = _cursor.getInt(_cursorIndexOfAddedFromScreen);
                // Converts the stored screen int back into a HomeSection for each row.
                _item.setAddedFromScreen(converters.intToHomeSection(_tmpAddedFromScreen));
                final String _tmpActivityDescription;
                if (_cursor.isNull(_cursorIndexOfActivityDescription)) {
                    _tmpActivityDescription = null;
                } else {
                    _tmpActivityDescription = _cursor.getString(_cursorIndexOfActivityDescription);
                }
                _item.setActivityDescription(_tmpActivityDescription);
                final String _tmpActivityName;
                if (_cursor.isNull(_cursorIndexOfActivityName)) {
                    _tmpActivityName = null;
                } else {
                    _tmpActivityName = _cursor.getString(_cursorIndexOfActivityName);
                }
                _item.setActivityName(_tmpActivityName);
                final Integer _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    // Non-null durations are read as int; a NULL column keeps the property null.
                    _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final Float _tmpDistance;
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null;
                } else {
                    _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                }
                _item.setDistance(_tmpDistance);
                final Float _tmpElevationGain;
                if (_cursor.isNull(_cursorIndexOfElevationGain)) {
                    _tmpElevationGain = null;
                } else {
                    _tmpElevationGain = _cursor.getFloat(_cursorIndexOfElevationGain);
                }
                _item.setElevationGain(_tmpElevationGain);
                final boolean _tmpIsPublished;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsPublished);
                // Zero maps to false and every other value to true.
                _tmpIsPublished = _tmp != 0;
                _item.setPublished(_tmpIsPublished);
                final int _tmpAthleteId;
                _tmpAthleteId = _cursor.getInt(_cursorIndexOfAthleteId);
                _item.setAthleteId(_tmpAthleteId);
                final boolean _tmpIsUnassigned;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnassigned);
                _tmpIsUnassigned = _tmp_1 != 0;
                _item.setUnassigned(_tmpIsUnassigned);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(converters.intToWorkoutPlanType(_tmpType));
                final boolean _tmpHasCompletion;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasCompletion);
                _tmpHasCompletion = _tmp_2 != 0;
                _item.setHasCompletion(_tmpHasCompletion);
                final long _tmpPrimaryKey;
                // localId comes from the long primaryKey column.
                _tmpPrimaryKey = _cursor.getLong(_cursorIndexOfPrimaryKey);
                _item.setLocalId(_tmpPrimaryKey);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final int _tmpConnectionId;
                _tmpConnectionId = _cursor.getInt(_cursorIndexOfConnectionId);
                // The connectionId column becomes the entry's sourceId.
                _item.setSourceId(_tmpConnectionId);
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
            // Rows are in SQLite's order; there is no ORDER BY.
            return _result;
        } finally {
            // The cursor is closed first, then the query is released, even if mapping threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<WorkoutEntry> getWorkoutsByScreen(final HomeSection screen) {
        // Only the screen is filtered, so rows from every connection that were added from this
        // screen are returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM workouts WHERE addedFromScreen = ?", 1);
        // The single argument uses the same screen conversion as the insert, so only rows written
        // under this screen match.
        _statement.bindLong(1, converters.homeSectionToInt(screen));
        // Fails fast if called from inside a suspending transaction, before the query runs.
        this.database.assertNotSuspendingTransaction();
        // Runs the query right away on the calling thread.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up once by name and reused for every row below.
            final int _cursorIndexOfAddedFromScreen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedFromScreen");
            final int _cursorIndexOfActivityDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "activityDescription");
            final int _cursorIndexOfActivityName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "activityName");
            final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfDistance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfElevationGain = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elevationGain");
            final int _cursorIndexOfIsPublished = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPublished");
            final int _cursorIndexOfAthleteId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "athleteId");
            final int _cursorIndexOfIsUnassigned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassigned");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfHasCompletion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasCompletion");
            final int _cursorIndexOfPrimaryKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOrder = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfConnectionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAddedById = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedById");
            final int _cursorIndexOfCalendarDateStr = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calendarDateStr");
            // Presized to the cursor count; an empty table or no match yields an empty list.
            final List<WorkoutEntry> _result = new ArrayList<WorkoutEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WorkoutEntry _item;
                _item = new WorkoutEntry();
                final int _tmpAddedFromScreen;
                _tmpAddedFromScreen = _cursor.getInt(_cursorIndexOfAddedFromScreen);
                // The screen code is turned back into a HomeSection with the shared converter.
                _item.setAddedFromScreen(converters.intToHomeSection(_tmpAddedFromScreen));
                final String _tmpActivityDescription;
                if (_cursor.isNull(_cursorIndexOfActivityDescription)) {
                    _tmpActivityDescription = null;
                } else {
                    _tmpActivityDescription = _cursor.getString(_cursorIndexOfActivityDescription);
                }
                _item.setActivityDescription(_tmpActivityDescription);
                final String _tmpActivityName;
                if (_cursor.isNull(_cursorIndexOfActivityName)) {
                    _tmpActivityName = null;
                } else {
                    _tmpActivityName = _cursor.getString(_cursorIndexOfActivityName);
                }
                _item.setActivityName(_tmpActivityName);
                final Integer _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    // Duration stays null when its column is NULL.
                    _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final Float _tmpDistance;
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null;
                } else {
                    // Distance is read as a float; NULL keeps it null.
                    _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                }
                _item.setDistance(_tmpDistance);
                final Float _tmpElevationGain;
                if (_cursor.isNull(_cursorIndexOfElevationGain)) {
                    _tmpElevationGain = null;
                } else {
                    _tmpElevationGain = _cursor.getFloat(_cursorIndexOfElevationGain);
                }
                _item.setElevationGain(_tmpElevationGain);
                final boolean _tmpIsPublished;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsPublished);
                // Nonzero means true, as in the other readers.
                _tmpIsPublished = _tmp != 0;
                _item.setPublished(_tmpIsPublished);
                final int _tmpAthleteId;
                _tmpAthleteId = _cursor.getInt(_cursorIndexOfAthleteId);
                _item.setAthleteId(_tmpAthleteId);
                final boolean _tmpIsUnassigned;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnassigned);
                _tmpIsUnassigned = _tmp_1 != 0;
                _item.setUnassigned(_tmpIsUnassigned);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(converters.intToWorkoutPlanType(_tmpType));
                final boolean _tmpHasCompletion;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasCompletion);
                _tmpHasCompletion = _tmp_2 != 0;
                _item.setHasCompletion(_tmpHasCompletion);
                final long _tmpPrimaryKey;
                // Read as long to fit localId.
                _tmpPrimaryKey = _cursor.getLong(_cursorIndexOfPrimaryKey);
                _item.setLocalId(_tmpPrimaryKey);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final int _tmpConnectionId;
                _tmpConnectionId = _cursor.getInt(_cursorIndexOfConnectionId);
                // connectionId is stored on the entry as sourceId.
                _item.setSourceId(_tmpConnectionId);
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
            // The caller gets every matching row in SQLite's order, with no sort applied.
            return _result;
        } finally {
            _cursor.close();
            // Releasing the query after the cursor closes lets Room reuse it for a later call.
            _statement.release();
        }
    }
}

/*
 * Stores and loads QuavaBexEntry rows in workout_completions through a Room database. The
 * constructor builds one INSERT OR REPLACE adapter and two reusable DELETE statements. Three
 * SELECT methods each turn cursor rows back into entries, field by field. Every write runs inside
 * a transaction that commits only when its statement finishes without throwing. Enum-typed fields
 * pass through one EnumConverters instance in both directions, and boolean fields are stored as 1
 * or 0.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.diary.QuavaBexEntry;
import app.enums.EnumConverters;
import app.settings3.HomeSection;
import io.reactivex.Single;

/**
 * Hand-written mapping of QuavaBexEntry to the workout_completions table. The 27 insert
 * placeholders, the binding indexes in g and the column names read back in each query must stay in
 * step; adding a column means touching all of them.
 */
public final class QuavaBexDaoImpl implements QuavaBexDao {
  /**
   * Database that every statement here runs against; its transaction calls group each write, and
   * DBUtil runs each read on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insert methods; it compiles the SQL from
   * createQuery and calls bind once per entry.
   */
  private final EntityInsertionAdapter<QuavaBexEntry> __insertionAdapterOfQuavaBexEntry;

  /**
   * Used when binding and when reading, so each enum column is written by one method of this
   * instance and read by its int-to-enum partner. A mapping changed on only one side would read
   * stored numbers back as different values.
   */
  private final EnumConverters converters = new EnumConverters();

  /**
   * Reusable DELETE for one connection and screen pair; its two placeholders are bound again on
   * each call after acquire.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByConnectionAdapter;

  /**
   * Reusable DELETE with no WHERE clause, so it empties the whole table; it has no arguments to
   * bind.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAllAdapter;

  /**
   * Only wires the adapter and the two statements to the given database, and no SQL runs here.
   * Each statement's text is taken from its createQuery when the statement is first acquired.
   */
  public QuavaBexDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Position decides which value fills which column: the nth name in the column list receives
    // bind index n. For example, the 8th name, workoutUrl, is filled by bindString(8, ...).
    this.__insertionAdapterOfQuavaBexEntry = new EntityInsertionAdapter<QuavaBexEntry>(__db) {
      // A primaryKey of 0 is bound as NULL so SQLite assigns a new key.
      @Override
      public String createQuery() {
        // With OR REPLACE, a row whose primaryKey already exists is deleted and rewritten instead
        // of failing, so inserting the same nonzero key twice leaves one row holding the later
        // entry.
        return "INSERT OR REPLACE INTO `workout_completions` (`primaryKey`,`connectionId`,`addedFromScreen`,`id`,`workoutId`,`duration`,`distance`,`workoutUrl`,`likes`,`postWorkoutComment`,`state`,`quality`,`effort`,`avgHeartRate`,`maxHeartRate`,`isPersonalBest`,`elevationGain`,`distanceEquivalence`,`hasWorkoutFile`,`valbeNiaCalculationType`,`valbeNia`,`intensity`,`maxPower`,`normalizedPower`,`thresholdPower`,`power`,`sportType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Writes one entry's fields into the compiled statement. Nullable boxed fields get bindNull
      // when absent, so the column stores SQL NULL rather than a number, and the readers below
      // turn that NULL back into null.
      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
          final QuavaBexEntry value) {
        // Any nonzero id is written as given and, through OR REPLACE, overwrites whatever row
        // already holds that key.
        statement.bindLong(1, value.getLocalId());
        // connectionId, the column that the delete and both filtered lookups match on, is filled
        // from getSourceId.
        statement.bindLong(2, value.getSourceId());
        // The screen is stored as the converter's integer, not as a name, so the WHERE clauses
        // below must convert the page the same way.
        statement.bindLong(3, converters.homeSectionToInt(value.getAddedFromScreen()));
        statement.bindLong(4, value.getId());
        statement.bindLong(5, value.getWorkoutId());
        // Duration is bound with bindLong from an Integer and read back with getInt.
        if (value.getDuration() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getDuration());
        }
        if (value.getDistance() == null) {
          statement.bindNull(7);
        } else {
          // The Float widens to double for bindDouble, and reading with getFloat narrows it again.
          // For example, 5.2f is stored as 5.199999809265137 and comes back as exactly 5.2f.
          statement.bindDouble(7, value.getDistance());
        }
        // Text columns follow the same rule: a null string is stored as NULL and comes back as
        // null from getString.
        if (value.getWorkoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getWorkoutUrl());
        }
        if (value.getLikes() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getLikes());
        }
        if (value.getPostWorkoutComment() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getPostWorkoutComment());
        }
        // Unlike the boxed fields, state is always bound as a number through its converter and
        // never as NULL; the same holds for addedFromScreen and valbeNiaCalculationType.
        statement.bindLong(11, converters.completionStateToInt(value.getState()));
        if (value.getQuality() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, value.getQuality());
        }
        if (value.getEffort() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, value.getEffort());
        }
        // Both heart rates and elevationGain take the same float-to-double path as distance.
        if (value.getAvgHeartRate() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, value.getAvgHeartRate());
        }
        if (value.getMaxHeartRate() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, value.getMaxHeartRate());
        }
        // Booleans are stored as 1 or 0. The readers treat any nonzero value as true, so a stored
        // 2 would read back as true.
        final int _tmp = value.isPersonalBest() ? 1 : 0;
        statement.bindLong(16, _tmp);
        if (value.getElevationGain() == null) {
          statement.bindNull(17);
        } else {
          statement.bindDouble(17, value.getElevationGain());
        }
        if (value.getDistanceEquivalence() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, value.getDistanceEquivalence());
        }
        final int _tmp_1 = value.hasWorkoutFile() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        // Bound as a number through the converter; the readers get it back with getInt and
        // intToValbeNiaCalculationType.
        statement.bindLong(20, converters.valbeNiaCalculationTypeToInt(value.getValbeNiaCalculationType()));
        if (value.getValbeNia() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, value.getValbeNia());
        }
        if (value.getIntensity() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, value.getIntensity());
        }
        if (value.getMaxPower() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, value.getMaxPower());
        }
        if (value.getNormalizedPower() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, value.getNormalizedPower());
        }
        if (value.getThresholdPower() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, value.getThresholdPower());
        }
        // Index 26 is the `power` column in the INSERT list, and it carries getAverageCadence.
        // Every query reads `power` back into setAverageCadence, so the two sides must change
        // together.
        if (value.getAverageCadence() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, value.getAverageCadence());
        }
        // sportType is the 27th and last placeholder, so a column appended to the INSERT list
        // would take index 28 here.
        if (value.getSportType() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getSportType());
        }
      }
    };
    // Statement text for deleteByConnectionAndScreen: the connection id fills the first
    // placeholder and the converted screen fills the second.
    this.__preparedStmtOfDeleteByConnectionAdapter = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM workout_completions WHERE connectionId = ? AND addedFromScreen = ?";
        return _query;
      }
    };
    // Statement for deleteAll; because its SQL takes no arguments, the same compiled statement
    // serves every call unchanged.
    this.__preparedStmtOfDeleteAllAdapter = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM workout_completions";
        return _query;
      }
    };
  }

  /**
   * Removes every row in one transaction. The statement is handed back in finally even when the
   * delete throws, so a later call can reuse it.
   */
  @Override
  public void deleteAll() {
    // Room's check that this blocking call is not made inside a suspending transaction; it throws
    // if it is.
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens, and released in finally after endTransaction whatever
    // the outcome.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAdapter.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count returned here is not passed on to the caller.
      _stmt.executeUpdateDelete();
      // Reached only if the delete did not throw; endTransaction then commits, and otherwise it
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAdapter.release(_stmt);
    }
  }

  /**
   * Inserts the whole list inside one transaction. If the third of five entries fails, the two
   * already written are rolled back and nothing is stored. An empty list opens and commits a
   * transaction that writes no rows.
   */
  @Override
  public void insertCompletions(final List<QuavaBexEntry> completions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its statement once, binds and executes it for each entry in iteration
      // order, then releases it.
      __insertionAdapterOfQuavaBexEntry.insert(completions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes only rows that match both the connection id and the screen, so rows of the same
   * connection on another screen stay. A pair with no rows deletes nothing and still commits.
   */
  @Override
  public void deleteByConnectionAndScreen(final int connectionId, final HomeSection page) {
    __db.assertNotSuspendingTransaction();
    // Acquiring reuses the compiled statement when no other caller currently holds it.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConnectionAdapter.acquire();
    // Arguments are bound before the transaction opens. Index 1 takes connectionId and index 2 the
    // converted screen, in the order of the WHERE clause.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, connectionId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, converters.homeSectionToInt(page));
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, on success and on failure alike.
      __preparedStmtOfDeleteByConnectionAdapter.release(_stmt);
    }
  }

  /**
   * Returns a Single that runs the query when it is subscribed, not when this method returns. The
   * arguments are bound now into one pooled query that every subscription of this Single reruns.
   * The result is an empty list, never null, when nothing matches.
   */
  @Override
  public Single<List<QuavaBexEntry>> observeByConnectionAndScreen(
      final int connectionId, final HomeSection page) {
    final String _sql = "SELECT * FROM workout_completions WHERE connectionId = ? AND addedFromScreen = ?";
    // The 2 is the number of placeholders in _sql.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, connectionId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, converters.homeSectionToInt(page));
    // The callable holds all the reading work, so no database access happens until something
    // subscribes.
    return RxRoom.createSingle(new Callable<List<QuavaBexEntry>>() {
      @Override
      public List<QuavaBexEntry> call() throws Exception {
        // The false asks DBUtil not to copy the cursor, and the null supplies no cancellation
        // signal.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once per query, so the column order of SELECT * does not
          // matter. A missing column throws before any row is read.
          final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfSourceId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
          final int _cursorIndexOfAddedFromScreen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedFromScreen");
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkoutId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
          final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfDistance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfWorkoutUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "workoutUrl");
          final int _cursorIndexOfLikes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfPostWorkoutComment = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "postWorkoutComment");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfQuality = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
          final int _cursorIndexOfEffort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effort");
          final int _cursorIndexOfAvgHeartRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avgHeartRate");
          final int _cursorIndexOfMaxHeartRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxHeartRate");
          final int _cursorIndexOfPersonalBest = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPersonalBest");
          final int _cursorIndexOfElevationGain = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elevationGain");
          final int _cursorIndexOfDistanceEquivalence = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distanceEquivalence");
          final int _cursorIndexOfHasWorkoutFile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasWorkoutFile");
          final int _cursorIndexOfValbeNiaCalculationType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "valbeNiaCalculationType");
          final int _cursorIndexOfValbeNia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "valbeNia");
          final int _cursorIndexOfIntensity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "intensity");
          final int _cursorIndexOfMaxPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxPower");
          final int _cursorIndexOfNormalizedPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "normalizedPower");
          final int _cursorIndexOfThresholdPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thresholdPower");
          // The `power` column is the one that feeds averageCadence, mirroring bind index 26.
          final int _cursorIndexOfAverageCadence = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "power");
          final int _cursorIndexOfSportType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sportType");
          // Presized to the row count so the list does not grow while it fills.
          final List<QuavaBexEntry> _result = new ArrayList<QuavaBexEntry>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty result skips the loop and returns
          // an empty list.
          while (_cursor.moveToNext()) {
            final QuavaBexEntry _item;
            _item = new QuavaBexEntry();
            final long _tmpLocalId;
            // primaryKey is read as a long, so keys beyond int range come back intact.
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final int _tmpSourceId;
            _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
            _item.setSourceId(_tmpSourceId);
            final HomeSection _tmpAddedFromScreen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAddedFromScreen);
            _tmpAddedFromScreen = converters.intToHomeSection(_tmp);
            _item.setAddedFromScreen(_tmpAddedFromScreen);
            final int _tmpId;
            // id and workoutId are read as plain ints with no null check, matching bind, which
            // always writes them as numbers.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpWorkoutId;
            _tmpWorkoutId = _cursor.getInt(_cursorIndexOfWorkoutId);
            _item.setWorkoutId(_tmpWorkoutId);
            final Integer _tmpDuration;
            // getInt alone cannot report a NULL, so isNull is checked first. A missing value
            // becomes a null field instead of a number, which keeps a stored 0 distinct from
            // absent.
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
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final String _tmpWorkoutUrl;
            // getString yields null for a NULL column, so text fields need no isNull check.
            _tmpWorkoutUrl = _cursor.getString(_cursorIndexOfWorkoutUrl);
            _item.setWorkoutUrl(_tmpWorkoutUrl);
            final Integer _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            }
            _item.setLikes(_tmpLikes);
            final String _tmpPostWorkoutComment;
            _tmpPostWorkoutComment = _cursor.getString(_cursorIndexOfPostWorkoutComment);
            _item.setPostWorkoutComment(_tmpPostWorkoutComment);
            final int _tmp_1;
            // The raw number maps back through intToCompletionState, the partner of the converter
            // used at bind index 11.
            _tmp_1 = _cursor.getInt(_cursorIndexOfState);
            _item.setState(converters.intToCompletionState(_tmp_1));
            final Integer _tmpQuality;
            if (_cursor.isNull(_cursorIndexOfQuality)) {
              _tmpQuality = null;
            } else {
              _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
            }
            _item.setQuality(_tmpQuality);
            final Integer _tmpEffort;
            if (_cursor.isNull(_cursorIndexOfEffort)) {
              _tmpEffort = null;
            } else {
              _tmpEffort = _cursor.getInt(_cursorIndexOfEffort);
            }
            _item.setEffort(_tmpEffort);
            final Float _tmpAvgHeartRate;
            if (_cursor.isNull(_cursorIndexOfAvgHeartRate)) {
              _tmpAvgHeartRate = null;
            } else {
              _tmpAvgHeartRate = _cursor.getFloat(_cursorIndexOfAvgHeartRate);
            }
            _item.setAvgHeartRate(_tmpAvgHeartRate);
            final Float _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getFloat(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final boolean _tmpPersonalBest;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPersonalBest);
            // Any nonzero integer counts as true; bind itself writes only 1 or 0.
            _tmpPersonalBest = _tmp_2 != 0;
            _item.setPersonalBest(_tmpPersonalBest);
            final Float _tmpElevationGain;
            if (_cursor.isNull(_cursorIndexOfElevationGain)) {
              _tmpElevationGain = null;
            } else {
              _tmpElevationGain = _cursor.getFloat(_cursorIndexOfElevationGain);
            }
            _item.setElevationGain(_tmpElevationGain);
            final Integer _tmpDistanceEquivalence;
            if (_cursor.isNull(_cursorIndexOfDistanceEquivalence)) {
              _tmpDistanceEquivalence = null;
            } else {
              _tmpDistanceEquivalence = _cursor.getInt(_cursorIndexOfDistanceEquivalence);
            }
            _item.setDistanceEquivalence(_tmpDistanceEquivalence);
            final boolean _tmpHasWorkoutFile;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasWorkoutFile);
            _tmpHasWorkoutFile = _tmp_3 != 0;
            _item.setHasWorkoutFile(_tmpHasWorkoutFile);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfValbeNiaCalculationType);
            _item.setValbeNiaCalculationType(converters.intToValbeNiaCalculationType(_tmp_4));
            final Integer _tmpValbeNia;
            if (_cursor.isNull(_cursorIndexOfValbeNia)) {
              _tmpValbeNia = null;
            } else {
              _tmpValbeNia = _cursor.getInt(_cursorIndexOfValbeNia);
            }
            _item.setValbeNia(_tmpValbeNia);
            final Integer _tmpIntensity;
            if (_cursor.isNull(_cursorIndexOfIntensity)) {
              _tmpIntensity = null;
            } else {
              _tmpIntensity = _cursor.getInt(_cursorIndexOfIntensity);
            }
            _item.setIntensity(_tmpIntensity);
            final Integer _tmpMaxPower;
            if (_cursor.isNull(_cursorIndexOfMaxPower)) {
              _tmpMaxPower = null;
            } else {
              _tmpMaxPower = _cursor.getInt(_cursorIndexOfMaxPower);
            }
            _item.setMaxPower(_tmpMaxPower);
            final Integer _tmpNormalizedPower;
            if (_cursor.isNull(_cursorIndexOfNormalizedPower)) {
              _tmpNormalizedPower = null;
            } else {
              _tmpNormalizedPower = _cursor.getInt(_cursorIndexOfNormalizedPower);
            }
            _item.setNormalizedPower(_tmpNormalizedPower);
            final Integer _tmpThresholdPower;
            if (_cursor.isNull(_cursorIndexOfThresholdPower)) {
              _tmpThresholdPower = null;
            } else {
              _tmpThresholdPower = _cursor.getInt(_cursorIndexOfThresholdPower);
            }
            _item.setThresholdPower(_tmpThresholdPower);
            final Integer _tmpAverageCadence;
            if (_cursor.isNull(_cursorIndexOfAverageCadence)) {
              _tmpAverageCadence = null;
            } else {
              _tmpAverageCadence = _cursor.getInt(_cursorIndexOfAverageCadence);
            }
            _item.setAverageCadence(_tmpAverageCadence);
            final String _tmpSportType;
            _tmpSportType = _cursor.getString(_cursorIndexOfSportType);
            _item.setSportType(_tmpSportType);
            // Rows are added in cursor order; the SQL has no ORDER BY, so that order is whatever
            // SQLite returns.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every exit, including a failed column lookup. The pooled query
          // stays acquired here because a later subscription runs it again.
          _cursor.close();
        }
      }

      // The query is released only once the callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single-entry form of insertCompletions with the same OR REPLACE rule. A failure rolls back and
   * the exception reaches the caller, because finally has no catch.
   */
  @Override
  public void insertCompletion(final QuavaBexEntry completion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuavaBexEntry.insert(completion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking read of every row added from one screen, across all connections. It runs on the
   * calling thread and returns an empty list when no row matches.
   */
  @Override
  public List<QuavaBexEntry> getCompletionsByScreen(final HomeSection page) {
    final String _sql = "SELECT * FROM workout_completions WHERE addedFromScreen = ?";
    // One placeholder, for the converted screen only.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, converters.homeSectionToInt(page));
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // These lookups and the row mapping below are separate copies in each of the three query
      // methods, so a column change has to be made in all three.
      final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
      final int _cursorIndexOfSourceId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
      final int _cursorIndexOfAddedFromScreen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedFromScreen");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkoutId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDistance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfWorkoutUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "workoutUrl");
      final int _cursorIndexOfLikes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfPostWorkoutComment = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "postWorkoutComment");
      final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfQuality = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfEffort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effort");
      final int _cursorIndexOfAvgHeartRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avgHeartRate");
      final int _cursorIndexOfMaxHeartRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxHeartRate");
      final int _cursorIndexOfPersonalBest = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPersonalBest");
      final int _cursorIndexOfElevationGain = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elevationGain");
      final int _cursorIndexOfDistanceEquivalence = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distanceEquivalence");
      final int _cursorIndexOfHasWorkoutFile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasWorkoutFile");
      final int _cursorIndexOfValbeNiaCalculationType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "valbeNiaCalculationType");
      final int _cursorIndexOfValbeNia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "valbeNia");
      final int _cursorIndexOfIntensity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "intensity");
      final int _cursorIndexOfMaxPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxPower");
      final int _cursorIndexOfNormalizedPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "normalizedPower");
      final int _cursorIndexOfThresholdPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thresholdPower");
      final int _cursorIndexOfAverageCadence = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfSportType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sportType");
      final List<QuavaBexEntry> _result = new ArrayList<QuavaBexEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QuavaBexEntry _item;
        _item = new QuavaBexEntry();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final HomeSection _tmpAddedFromScreen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAddedFromScreen);
        _tmpAddedFromScreen = converters.intToHomeSection(_tmp);
        _item.setAddedFromScreen(_tmpAddedFromScreen);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpWorkoutId;
        _tmpWorkoutId = _cursor.getInt(_cursorIndexOfWorkoutId);
        _item.setWorkoutId(_tmpWorkoutId);
        final Integer _tmpDuration;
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
          _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        _item.setDistance(_tmpDistance);
        final String _tmpWorkoutUrl;
        _tmpWorkoutUrl = _cursor.getString(_cursorIndexOfWorkoutUrl);
        _item.setWorkoutUrl(_tmpWorkoutUrl);
        final Integer _tmpLikes;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmpLikes = null;
        } else {
          _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
        }
        _item.setLikes(_tmpLikes);
        final String _tmpPostWorkoutComment;
        _tmpPostWorkoutComment = _cursor.getString(_cursorIndexOfPostWorkoutComment);
        _item.setPostWorkoutComment(_tmpPostWorkoutComment);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _item.setState(converters.intToCompletionState(_tmp_1));
        final Integer _tmpQuality;
        if (_cursor.isNull(_cursorIndexOfQuality)) {
          _tmpQuality = null;
        } else {
          _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
        }
        _item.setQuality(_tmpQuality);
        final Integer _tmpEffort;
        if (_cursor.isNull(_cursorIndexOfEffort)) {
          _tmpEffort = null;
        } else {
          _tmpEffort = _cursor.getInt(_cursorIndexOfEffort);
        }
        _item.setEffort(_tmpEffort);
        final Float _tmpAvgHeartRate;
        if (_cursor.isNull(_cursorIndexOfAvgHeartRate)) {
          _tmpAvgHeartRate = null;
        } else {
          _tmpAvgHeartRate = _cursor.getFloat(_cursorIndexOfAvgHeartRate);
        }
        _item.setAvgHeartRate(_tmpAvgHeartRate);
        final Float _tmpMaxHeartRate;
        if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
          _tmpMaxHeartRate = null;
        } else {
          _tmpMaxHeartRate = _cursor.getFloat(_cursorIndexOfMaxHeartRate);
        }
        _item.setMaxHeartRate(_tmpMaxHeartRate);
        final boolean _tmpPersonalBest;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPersonalBest);
        _tmpPersonalBest = _tmp_2 != 0;
        _item.setPersonalBest(_tmpPersonalBest);
        final Float _tmpElevationGain;
        if (_cursor.isNull(_cursorIndexOfElevationGain)) {
          _tmpElevationGain = null;
        } else {
          _tmpElevationGain = _cursor.getFloat(_cursorIndexOfElevationGain);
        }
        _item.setElevationGain(_tmpElevationGain);
        final Integer _tmpDistanceEquivalence;
        if (_cursor.isNull(_cursorIndexOfDistanceEquivalence)) {
          _tmpDistanceEquivalence = null;
        } else {
          _tmpDistanceEquivalence = _cursor.getInt(_cursorIndexOfDistanceEquivalence);
        }
        _item.setDistanceEquivalence(_tmpDistanceEquivalence);
        final boolean _tmpHasWorkoutFile;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasWorkoutFile);
        _tmpHasWorkoutFile = _tmp_3 != 0;
        _item.setHasWorkoutFile(_tmpHasWorkoutFile);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfValbeNiaCalculationType);
        _item.setValbeNiaCalculationType(converters.intToValbeNiaCalculationType(_tmp_4));
        final Integer _tmpValbeNia;
        if (_cursor.isNull(_cursorIndexOfValbeNia)) {
          _tmpValbeNia = null;
        } else {
          _tmpValbeNia = _cursor.getInt(_cursorIndexOfValbeNia);
        }
        _item.setValbeNia(_tmpValbeNia);
        final Integer _tmpIntensity;
        if (_cursor.isNull(_cursorIndexOfIntensity)) {
          _tmpIntensity = null;
        } else {
          _tmpIntensity = _cursor.getInt(_cursorIndexOfIntensity);
        }
        _item.setIntensity(_tmpIntensity);
        final Integer _tmpMaxPower;
        if (_cursor.isNull(_cursorIndexOfMaxPower)) {
          _tmpMaxPower = null;
        } else {
          _tmpMaxPower = _cursor.getInt(_cursorIndexOfMaxPower);
        }
        _item.setMaxPower(_tmpMaxPower);
        final Integer _tmpNormalizedPower;
        if (_cursor.isNull(_cursorIndexOfNormalizedPower)) {
          _tmpNormalizedPower = null;
        } else {
          _tmpNormalizedPower = _cursor.getInt(_cursorIndexOfNormalizedPower);
        }
        _item.setNormalizedPower(_tmpNormalizedPower);
        final Integer _tmpThresholdPower;
        if (_cursor.isNull(_cursorIndexOfThresholdPower)) {
          _tmpThresholdPower = null;
        } else {
          _tmpThresholdPower = _cursor.getInt(_cursorIndexOfThresholdPower);
        }
        _item.setThresholdPower(_tmpThresholdPower);
        final Integer _tmpAverageCadence;
        if (_cursor.isNull(_cursorIndexOfAverageCadence)) {
          _tmpAverageCadence = null;
        } else {
          _tmpAverageCadence = _cursor.getInt(_cursorIndexOfAverageCadence);
        }
        _item.setAverageCadence(_tmpAverageCadence);
        final String _tmpSportType;
        _tmpSportType = _cursor.getString(_cursorIndexOfSportType);
        _item.setSportType(_tmpSportType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are given back here, unlike in the observing query,
      // because the result is fully read before this method returns.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first matching row, or null when none match. With no ORDER BY, which row comes
   * back when several match is up to SQLite.
   */
  @Override
  public QuavaBexEntry getCompletionByConnectionAndScreen(final int connectionId,
      final HomeSection page) {
    // LIMIT 1 holds the cursor to at most one row, so at most one entry is built.
    final String _sql = "SELECT * FROM workout_completions WHERE connectionId = ? AND addedFromScreen = ? LIMIT 1 ";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, connectionId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, converters.homeSectionToInt(page));
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
      final int _cursorIndexOfSourceId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectionId");
      final int _cursorIndexOfAddedFromScreen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "addedFromScreen");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkoutId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDistance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfWorkoutUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "workoutUrl");
      final int _cursorIndexOfLikes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfPostWorkoutComment = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "postWorkoutComment");
      final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfQuality = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfEffort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effort");
      final int _cursorIndexOfAvgHeartRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avgHeartRate");
      final int _cursorIndexOfMaxHeartRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxHeartRate");
      final int _cursorIndexOfPersonalBest = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPersonalBest");
      final int _cursorIndexOfElevationGain = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elevationGain");
      final int _cursorIndexOfDistanceEquivalence = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "distanceEquivalence");
      final int _cursorIndexOfHasWorkoutFile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasWorkoutFile");
      final int _cursorIndexOfValbeNiaCalculationType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "valbeNiaCalculationType");
      final int _cursorIndexOfValbeNia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "valbeNia");
      final int _cursorIndexOfIntensity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "intensity");
      final int _cursorIndexOfMaxPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxPower");
      final int _cursorIndexOfNormalizedPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "normalizedPower");
      final int _cursorIndexOfThresholdPower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thresholdPower");
      final int _cursorIndexOfAverageCadence = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfSportType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sportType");
      final QuavaBexEntry _result;
      // moveToFirst is false on an empty result, and that case leads to the null return below.
      if (_cursor.moveToFirst()) {
        _result = new QuavaBexEntry();
        final long _tmpLocalId;
        // Same field-by-field mapping as the list queries, applied once to the single row.
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _result.setSourceId(_tmpSourceId);
        final HomeSection _tmpAddedFromScreen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAddedFromScreen);
        _tmpAddedFromScreen = converters.intToHomeSection(_tmp);
        _result.setAddedFromScreen(_tmpAddedFromScreen);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpWorkoutId;
        _tmpWorkoutId = _cursor.getInt(_cursorIndexOfWorkoutId);
        _result.setWorkoutId(_tmpWorkoutId);
        final Integer _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        }
        _result.setDuration(_tmpDuration);
        final Float _tmpDistance;
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _tmpDistance = null;
        } else {
          _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        _result.setDistance(_tmpDistance);
        final String _tmpWorkoutUrl;
        _tmpWorkoutUrl = _cursor.getString(_cursorIndexOfWorkoutUrl);
        _result.setWorkoutUrl(_tmpWorkoutUrl);
        final Integer _tmpLikes;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmpLikes = null;
        } else {
          _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
        }
        _result.setLikes(_tmpLikes);
        final String _tmpPostWorkoutComment;
        _tmpPostWorkoutComment = _cursor.getString(_cursorIndexOfPostWorkoutComment);
        _result.setPostWorkoutComment(_tmpPostWorkoutComment);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _result.setState(converters.intToCompletionState(_tmp_1));
        final Integer _tmpQuality;
        if (_cursor.isNull(_cursorIndexOfQuality)) {
          _tmpQuality = null;
        } else {
          _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
        }
        _result.setQuality(_tmpQuality);
        final Integer _tmpEffort;
        if (_cursor.isNull(_cursorIndexOfEffort)) {
          _tmpEffort = null;
        } else {
          _tmpEffort = _cursor.getInt(_cursorIndexOfEffort);
        }
        _result.setEffort(_tmpEffort);
        final Float _tmpAvgHeartRate;
        if (_cursor.isNull(_cursorIndexOfAvgHeartRate)) {
          _tmpAvgHeartRate = null;
        } else {
          _tmpAvgHeartRate = _cursor.getFloat(_cursorIndexOfAvgHeartRate);
        }
        _result.setAvgHeartRate(_tmpAvgHeartRate);
        final Float _tmpMaxHeartRate;
        if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
          _tmpMaxHeartRate = null;
        } else {
          _tmpMaxHeartRate = _cursor.getFloat(_cursorIndexOfMaxHeartRate);
        }
        _result.setMaxHeartRate(_tmpMaxHeartRate);
        final boolean _tmpPersonalBest;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPersonalBest);
        _tmpPersonalBest = _tmp_2 != 0;
        _result.setPersonalBest(_tmpPersonalBest);
        final Float _tmpElevationGain;
        if (_cursor.isNull(_cursorIndexOfElevationGain)) {
          _tmpElevationGain = null;
        } else {
          _tmpElevationGain = _cursor.getFloat(_cursorIndexOfElevationGain);
        }
        _result.setElevationGain(_tmpElevationGain);
        final Integer _tmpDistanceEquivalence;
        if (_cursor.isNull(_cursorIndexOfDistanceEquivalence)) {
          _tmpDistanceEquivalence = null;
        } else {
          _tmpDistanceEquivalence = _cursor.getInt(_cursorIndexOfDistanceEquivalence);
        }
        _result.setDistanceEquivalence(_tmpDistanceEquivalence);
        final boolean _tmpHasWorkoutFile;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasWorkoutFile);
        _tmpHasWorkoutFile = _tmp_3 != 0;
        _result.setHasWorkoutFile(_tmpHasWorkoutFile);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfValbeNiaCalculationType);
        _result.setValbeNiaCalculationType(converters.intToValbeNiaCalculationType(_tmp_4));
        final Integer _tmpValbeNia;
        if (_cursor.isNull(_cursorIndexOfValbeNia)) {
          _tmpValbeNia = null;
        } else {
          _tmpValbeNia = _cursor.getInt(_cursorIndexOfValbeNia);
        }
        _result.setValbeNia(_tmpValbeNia);
        final Integer _tmpIntensity;
        if (_cursor.isNull(_cursorIndexOfIntensity)) {
          _tmpIntensity = null;
        } else {
          _tmpIntensity = _cursor.getInt(_cursorIndexOfIntensity);
        }
        _result.setIntensity(_tmpIntensity);
        final Integer _tmpMaxPower;
        if (_cursor.isNull(_cursorIndexOfMaxPower)) {
          _tmpMaxPower = null;
        } else {
          _tmpMaxPower = _cursor.getInt(_cursorIndexOfMaxPower);
        }
        _result.setMaxPower(_tmpMaxPower);
        final Integer _tmpNormalizedPower;
        if (_cursor.isNull(_cursorIndexOfNormalizedPower)) {
          _tmpNormalizedPower = null;
        } else {
          _tmpNormalizedPower = _cursor.getInt(_cursorIndexOfNormalizedPower);
        }
        _result.setNormalizedPower(_tmpNormalizedPower);
        final Integer _tmpThresholdPower;
        if (_cursor.isNull(_cursorIndexOfThresholdPower)) {
          _tmpThresholdPower = null;
        } else {
          _tmpThresholdPower = _cursor.getInt(_cursorIndexOfThresholdPower);
        }
        _result.setThresholdPower(_tmpThresholdPower);
        final Integer _tmpAverageCadence;
        if (_cursor.isNull(_cursorIndexOfAverageCadence)) {
          _tmpAverageCadence = null;
        } else {
          _tmpAverageCadence = _cursor.getInt(_cursorIndexOfAverageCadence);
        }
        _result.setAverageCadence(_tmpAverageCadence);
        final String _tmpSportType;
        _tmpSportType = _cursor.getString(_cursorIndexOfSportType);
        _result.setSportType(_tmpSportType);
      } else {
        // No empty entry is created, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // Both are released in finally, so a mapping that throws still returns the query to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Opens, checks and serves a Room database of 13 tables, and hands out one data-access object per
 * accessor. Each accessor builds its object on first use with double-checked locking over a
 * volatile field, passing this database in so the object can run its queries here.
 * createOpenHelper wraps a schema delegate in a RoomOpenHelper, and Room drives that delegate
 * while it opens the file. The delegate creates and drops every table, runs the registered
 * callbacks, and checks the live schema against the expected column, index and key layout.
 * createInvalidationTracker lists the same 13 table names so that change notifications cover every
 * table, and clearAllTables empties them all in one transaction.
 */
package pl.ixtevel.galretra.data.database;

import app.athlete.dao.AthleteDao;
import app.athlete.dao.AthleteDaoImpl;
import app.data.dao.EventDao;
import app.data.dao.EventDaoImpl;
import app.data.dao.HealthDao;
import app.data.dao.HealthDaoImpl;
import app.data.dao.NoteDao;
import app.data.dao.NoteDaoImpl;
import app.data.dao.QuavaBexDao;
import app.data.dao.QuavaBexDaoImpl;
import app.data.dao.WorkoutDao;
import app.data.dao.WorkoutDaoImpl;
import app.db.BoardPostDao;
import app.db.BoardPostDaoImpl;
import app.settings.SettingDao;
import app.settings.SettingDaoImpl;
import statsdao.CustomStatsDao;
import statsdao.CustomStatsDaoImpl;
import statsdao.CycleStatsDao;
import statsdao.CycleStatsDaoImpl;
import statsdao.CycleStatsDetailedDao;
import statsdao.CycleStatsDetailedDaoImpl;
import app.dashboard.storage.ActiveWidgetDao;
import app.dashboard.storage.ActiveWidgetDaoImpl;
import app.dashboard.storage.DashboardDataDao;
import app.dashboard.storage.DashboardDataDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database behind AppDatabase. Its 14 DAO fields and the inherited open helper and
 * callback list are the only state. Every lazy accessor locks on this same instance, so only one
 * DAO can be under construction at a time, whichever accessor is called.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is set at most once under the lock. Because the field is
   * volatile, a thread on the unlocked fast path sees a fully built object once the reference is
   * no longer null.
   */
  private volatile SettingDao _settingDao;

  private volatile WorkoutDao _workoutDao;

  private volatile QuavaBexDao _quavaBexDao;

  private volatile NoteDao _noteDao;

  private volatile EventDao _eventDao;

  private volatile HealthDao _healthDao;

  private volatile AthleteDao _athleteDao;

  /**
   * Backs activeWidgetsDao; the object created for it reads and writes the active_widgets table
   * set up in createAllTables.
   */
  private volatile ActiveWidgetDao _activeWidgetsDao;

  /**
   * Holds a CycleStatsDao of its own, apart from _cycleStatsDao, even though both have the same
   * type. trainingCycleStatsDao and cycleStatsDao therefore each return their own instance.
   */
  private volatile CycleStatsDao _trainingCycleStatsDao;

  private volatile DashboardDataDao _dashboardDataDao;

  /**
   * Filled only by cycleStatsDao. It never shares its instance with _trainingCycleStatsDao, so the
   * two accessors never return the same object.
   */
  private volatile CycleStatsDao _cycleStatsDao;

  private volatile CycleStatsDetailedDao _cycleStatsDetailedDao;

  private volatile CustomStatsDao _customStatsDao;

  private volatile BoardPostDao _boardPostDao;

  /**
   * Lazily creates the custom-stats DAO and returns the same instance on every later call. The
   * first check skips the lock once the field is set; the second check, inside the lock, stops two
   * threads that both saw null from each building an object.
   */
  @Override
  public CustomStatsDao customStatsDao() {
    // Fast path: after the first successful call this branch alone runs, so later calls take no
    // lock.
    if (_customStatsDao != null) {
      return _customStatsDao;
    } else {
      // Locking on this is shared with every other accessor, so two threads asking for different
      // DAOs at the same moment also wait for each other briefly.
      synchronized(this) {
        // Re-checked because another thread may have filled the field between the unlocked read
        // and getting the lock.
        if(_customStatsDao == null) {
          // The DAO receives this database, so its queries go through this instance's open helper
          // and invalidation tracker.
          _customStatsDao = new CustomStatsDaoImpl(this);
        }
        // Returning inside the lock means the caller gets the value this thread either built or
        // saw another thread build; the result is never null.
        return _customStatsDao;
      }
    }
  }

  /**
   * Returns a CycleStatsDaoImpl cached in its own field. Calling cycleStatsDao as well yields a
   * second, separate CycleStatsDaoImpl over the same database.
   */
  @Override
  public CycleStatsDao trainingCycleStatsDao() {
    if (_trainingCycleStatsDao != null) {
      return _trainingCycleStatsDao;
    } else {
      synchronized(this) {
        if(_trainingCycleStatsDao == null) {
          // Built against this database, exactly like the object built in cycleStatsDao, but
          // stored only in _trainingCycleStatsDao.
          _trainingCycleStatsDao = new CycleStatsDaoImpl(this);
        }
        return _trainingCycleStatsDao;
      }
    }
  }

  /**
   * Lazily builds and caches the events DAO with the same double-checked locking as
   * customStatsDao; repeated calls return the cached object.
   */
  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          // Built once per database instance; the constructor gets this so its queries run against
          // the events table here.
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }

  /**
   * Lazily builds and caches the health DAO. The object is created on first call and shared by all
   * later callers.
   */
  @Override
  public HealthDao healthDao() {
    if (_healthDao != null) {
      return _healthDao;
    } else {
      synchronized(this) {
        if(_healthDao == null) {
          _healthDao = new HealthDaoImpl(this);
        }
        return _healthDao;
      }
    }
  }

  /**
   * Lazily builds and caches the notes DAO with the same unlocked read, lock and re-check sequence
   * as the other accessors.
   */
  @Override
  public NoteDao noteDao() {
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDaoImpl(this);
        }
        return _noteDao;
      }
    }
  }

  /**
   * Lazily builds and caches the settings DAO. Two racing first calls still produce only one
   * SettingDaoImpl, because of the re-check under the lock.
   */
  @Override
  public SettingDao settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDaoImpl(this);
        }
        return _settingDao;
      }
    }
  }

  /**
   * Returns the CycleStatsDao cached in _cycleStatsDao, built on first call. It is independent of
   * the instance that trainingCycleStatsDao returns.
   */
  @Override
  public CycleStatsDao cycleStatsDao() {
    if (_cycleStatsDao != null) {
      return _cycleStatsDao;
    } else {
      synchronized(this) {
        if(_cycleStatsDao == null) {
          // A second CycleStatsDaoImpl over this database, apart from the one stored in
          // _trainingCycleStatsDao.
          _cycleStatsDao = new CycleStatsDaoImpl(this);
        }
        return _cycleStatsDao;
      }
    }
  }

  /**
   * Lazily builds and caches the detailed cycle-stats DAO, which works over
   * training_cycle_stats_detailed.
   */
  @Override
  public CycleStatsDetailedDao cycleStatsDetailedDao() {
    if (_cycleStatsDetailedDao != null) {
      return _cycleStatsDetailedDao;
    } else {
      synchronized(this) {
        if(_cycleStatsDetailedDao == null) {
          _cycleStatsDetailedDao = new CycleStatsDetailedDaoImpl(this);
        }
        return _cycleStatsDetailedDao;
      }
    }
  }

  /**
   * Lazily builds and caches the QuavaBexDao. The schema check below names QuavaBexEntity as the
   * entity behind the workout_completions table.
   */
  @Override
  public QuavaBexDao quavaBexDao() {
    if (_quavaBexDao != null) {
      return _quavaBexDao;
    } else {
      synchronized(this) {
        if(_quavaBexDao == null) {
          _quavaBexDao = new QuavaBexDaoImpl(this);
        }
        return _quavaBexDao;
      }
    }
  }

  /**
   * Lazily builds and caches the workouts DAO, following the same locking pattern.
   */
  @Override
  public WorkoutDao workoutDao() {
    if (_workoutDao != null) {
      return _workoutDao;
    } else {
      synchronized(this) {
        if(_workoutDao == null) {
          _workoutDao = new WorkoutDaoImpl(this);
        }
        return _workoutDao;
      }
    }
  }

  /**
   * Builds the tracker that Room uses to tell observers which tables changed. Every table named in
   * createAllTables has to appear here, or writes to a missing table would never reach its
   * observers.
   */
  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Empty because no table in this schema has an FTS shadow table to map back to a content
    // table.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views, so no view has to be mapped to the tables it
    // reads.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The 13 names match the tables created, dropped and cleared elsewhere in this class; adding a
    // table means adding its name here too.
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "settings","workouts","workout_completions","notes","events","health","athletes","active_widgets","dashboard_data","board_posts","training_cycle_stats","training_cycle_stats_detailed","custom_stats_data");
  }

  /**
   * Returns the SQLite helper Room opens the database through. The RoomOpenHelper callback decides
   * whether to create, migrate, drop or validate, depending on the version found in the file and
   * on config.
   */
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // Delegate(4) states schema version 4, the version Room compares with the one stored in the
    // file to choose between creating and migrating. The two strings passed after the delegate are
    // the identity hash checked on open and an older form of it; the first one equals the value
    // inserted into room_master_table in createAllTables.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(config, new androidx.room.RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Rows are keyed by an autoincrement id, while key, uid and syncPending together must be
        // unique, as the next statement enforces.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`key` TEXT NOT NULL, `value` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `syncPending` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL)");
        // The same key and uid may appear twice only if syncPending differs, for example one row
        // with syncPending 0 and one with 1; a third row for that pair conflicts.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_settings_key_uid_syncPending` ON `settings` (`key`, `uid`, `syncPending`)");
        // addedFromScreen is nullable, and primaryKey, not id, is the row identity; id combines
        // with connectionId and addedFromScreen in the unique index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `workouts` (`addedFromScreen` INTEGER, `activityDescription` TEXT, `activityName` TEXT, `duration` INTEGER, `distance` REAL, `elevationGain` REAL, `isPublished` INTEGER NOT NULL, `athleteId` INTEGER NOT NULL, `isUnassigned` INTEGER NOT NULL, `type` INTEGER NOT NULL, `hasCompletion` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `addedById` INTEGER NOT NULL, `calendarDateStr` TEXT NOT NULL)");
        // SQLite treats NULLs as distinct in unique indexes, so two workouts with the same id and
        // connectionId but a null addedFromScreen do not conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workouts_id_connectionId_addedFromScreen` ON `workouts` (`id`, `connectionId`, `addedFromScreen`)");
        // Holds 27 columns, most of them nullable measurements. Only primaryKey, connectionId, id,
        // workoutId, isPersonalBest, hasWorkoutFile and valbeNiaCalculationType are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `workout_completions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connectionId` INTEGER NOT NULL, `addedFromScreen` INTEGER, `id` INTEGER NOT NULL, `workoutId` INTEGER NOT NULL, `duration` INTEGER, `distance` REAL, `workoutUrl` TEXT, `likes` INTEGER, `postWorkoutComment` TEXT, `state` INTEGER, `quality` INTEGER, `effort` INTEGER, `avgHeartRate` REAL, `maxHeartRate` REAL, `isPersonalBest` INTEGER NOT NULL, `elevationGain` REAL, `distanceEquivalence` INTEGER, `hasWorkoutFile` INTEGER NOT NULL, `valbeNiaCalculationType` INTEGER NOT NULL, `valbeNia` INTEGER, `intensity` INTEGER, `maxPower` INTEGER, `normalizedPower` INTEGER, `thresholdPower` INTEGER, `power` INTEGER, `sportType` TEXT)");
        // Same uniqueness rule as workouts: id, connectionId and a nullable addedFromScreen, where
        // NULL values never collide with one another.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_completions_id_connectionId_addedFromScreen` ON `workout_completions` (`id`, `connectionId`, `addedFromScreen`)");
        // Notes share the calendar column set (id, order, connectionId, description, name,
        // addedById, calendarDateStr) with workouts, events and health, and add only isPrivate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`isPrivate` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `addedById` INTEGER NOT NULL, `calendarDateStr` TEXT NOT NULL)");
        // At most one note per pair of id and connectionId; a second insert with both values
        // matching conflicts.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notes_id_connectionId` ON `notes` (`id`, `connectionId`)");
        // timeFrom and calendarDateStr are required text; timeTo, place and eventConnectionId may
        // be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`place` TEXT, `timeFrom` TEXT NOT NULL, `timeTo` TEXT, `isPrivate` INTEGER NOT NULL, `athleteFullname` TEXT, `eventConnectionId` INTEGER, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `addedById` INTEGER NOT NULL, `calendarDateStr` TEXT NOT NULL)");
        // Unlike the other calendar tables, events are unique on id alone, so the same id under
        // two connectionId values conflicts.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_events_id` ON `events` (`id`)");
        // fatigue, illness, pains and emoji are required integers, while sleep, weight and both
        // resting heart-rate fields may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `health` (`fatigue` INTEGER NOT NULL, `illness` INTEGER NOT NULL, `pains` INTEGER NOT NULL, `emoji` INTEGER NOT NULL, `sleep` INTEGER, `weight` INTEGER, `restingHR` INTEGER, `minRestingHR` INTEGER, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `addedById` INTEGER NOT NULL, `calendarDateStr` TEXT NOT NULL)");
        // At most one health row per pair of id and connectionId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_health_id_connectionId` ON `health` (`id`, `connectionId`)");
        // uid is the primary key with no AUTOINCREMENT, so the caller supplies it; email and
        // fullname are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `athletes` (`uid` INTEGER NOT NULL, `connectionId` INTEGER, `lastActive` TEXT, `actionsCount` INTEGER, `commentsCount` INTEGER, `isFavourite` INTEGER NOT NULL, `email` TEXT NOT NULL, `fullname` TEXT NOT NULL, `phone` TEXT, `isFirstLogin` INTEGER NOT NULL, `photoUrl` TEXT, `newsletterAgreement` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // One autoincrement key plus a required widget type; no index, so the same widget type can
        // be stored more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `active_widgets` (`dashboardWidgetType` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // connectionId is the primary key, so the table holds at most one dashboard row per
        // connection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dashboard_data` (`connectionId` INTEGER NOT NULL, `rtff` INTEGER NOT NULL, `rtffChange` INTEGER NOT NULL, PRIMARY KEY(`connectionId`))");
        // Keyed by the supplied id, with no autoincrement; every column except isNew is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `board_posts` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `dateUpdated` TEXT NOT NULL, `likesCount` INTEGER NOT NULL, `description` TEXT NOT NULL, `isNew` INTEGER, `authorFullName` TEXT NOT NULL, `authorId` INTEGER NOT NULL, `fromDashboard` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Each row covers a period between dateFrom and dateTo stored as text; every column is NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `training_cycle_stats` (`dateFrom` TEXT NOT NULL, `valbeNia` INTEGER NOT NULL, `periodType` INTEGER NOT NULL, `dateTo` TEXT NOT NULL, `elevationGain` REAL NOT NULL, `connectionId` INTEGER NOT NULL, `cycleType` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // At most one training_cycle_stats row per pair of connectionId and cycleType.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_training_cycle_stats_connectionId_cycleType` ON `training_cycle_stats` (`connectionId`, `cycleType`)");
        // Every column is NOT NULL, including the planned and done distance and duration figures.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `training_cycle_stats_detailed` (`plannedDistance` REAL NOT NULL, `doneDistance` REAL NOT NULL, `doneDuration` INTEGER NOT NULL, `name` TEXT NOT NULL, `plannedDuration` INTEGER NOT NULL, `order` INTEGER NOT NULL, `type` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `cycleType` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Uniqueness is on connectionId and cycleType only, so order and type do not separate
        // rows; a second row for the same pair conflicts.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_training_cycle_stats_detailed_connectionId_cycleType` ON `training_cycle_stats_detailed` (`connectionId`, `cycleType`)");
        // No index: several rows may share connectionId and chartStatsType, and data may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_stats_data` (`chartStatsType` INTEGER NOT NULL, `data` REAL, `connectionId` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Bookkeeping table Room reads on open to check the schema identity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so re-running creation
        // overwrites the stored hash instead of adding rows.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '081a9a9999f8d8c5b617db054aa51305')");
      }

      // Runs when Room rebuilds the schema destructively. IF EXISTS lets it succeed even when only
      // some tables are present.
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `settings`");
        _db.execSQL("DROP TABLE IF EXISTS `workouts`");
        _db.execSQL("DROP TABLE IF EXISTS `workout_completions`");
        _db.execSQL("DROP TABLE IF EXISTS `notes`");
        _db.execSQL("DROP TABLE IF EXISTS `events`");
        _db.execSQL("DROP TABLE IF EXISTS `health`");
        _db.execSQL("DROP TABLE IF EXISTS `athletes`");
        _db.execSQL("DROP TABLE IF EXISTS `active_widgets`");
        _db.execSQL("DROP TABLE IF EXISTS `dashboard_data`");
        _db.execSQL("DROP TABLE IF EXISTS `board_posts`");
        _db.execSQL("DROP TABLE IF EXISTS `training_cycle_stats`");
        _db.execSQL("DROP TABLE IF EXISTS `training_cycle_stats_detailed`");
        _db.execSQL("DROP TABLE IF EXISTS `custom_stats_data`");
        // Callbacks hear about the destructive migration after the tables are gone; mCallbacks is
        // null when none were registered.
        if (mCallbacks != null) {
          // Size is read once before the loop, and callbacks run in registration order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a freshly created file and forwards the event to each
      // registered callback.
      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after Room has checked its identity.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker is set up, because the tracker and the
        // DAOs work through this handle.
        AppDatabase_Impl.this.mDatabase = _db;
        // Prepares change tracking on this connection before any callback can run queries that
        // observers rely on.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // User callbacks run last, so by then the database handle and the tracker are both ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Clears FTS sync triggers before migrations run; this schema has no FTS tables, so there
      // are none to clear.
      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // For each of the 13 tables in turn, builds the expected layout and compares it with what
      // TableInfo.read finds in the file. It returns at the first mismatch, so later tables go
      // unchecked.
      @Override
      protected androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Each Column gives name, SQLite type and NOT NULL flag. The fourth argument is the
        // column's place in the primary key (1 for the sole key column, 0 otherwise), and the
        // fifth is the default value, of which there is none.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSettings = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsSettings.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsSettings.put("value", new androidx.room.util.TableInfo.Column("value", "INTEGER", true, 0, null, 1));
        _columnsSettings.put("timeStamp", new androidx.room.util.TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsSettings.put("syncPending", new androidx.room.util.TableInfo.Column("syncPending", "INTEGER", true, 0, null, 1));
        // id is marked as primary key position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT in
        // createAllTables.
        _columnsSettings.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSettings.put("uid", new androidx.room.util.TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
        // Empty: no table in this schema declares foreign keys, and a foreign key added only in
        // the file would make the comparison fail.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSettings = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // The expected index must match the created one in name, uniqueness and column order, key
        // then uid then syncPending.
        _indicesSettings.add(new androidx.room.util.TableInfo.Index("index_settings_key_uid_syncPending", true, Arrays.asList("key","uid","syncPending")));
        final androidx.room.util.TableInfo _infoSettings = new androidx.room.util.TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        // Reads the actual columns, foreign keys and indexes from the file for comparison.
        final androidx.room.util.TableInfo _existingSettings = androidx.room.util.TableInfo.read(_db, "settings");
        // Any difference in a column's type, nullability or key position, or in an index, counts
        // as a mismatch.
        if (! _infoSettings.equals(_existingSettings)) {
          // A false result carries the table name, its entity class and both layouts;
          // RoomOpenHelper turns it into an IllegalStateException, so the database does not open.
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "settings(pl.ixtevel.galretra.data.database.entities.Settings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        // Expects 19 columns, matching the workouts CREATE statement; the nullable flags must line
        // up one by one.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWorkouts = new HashMap<String, androidx.room.util.TableInfo.Column>(19);
        // false marks the column nullable, matching the CREATE statement where addedFromScreen has
        // no NOT NULL.
        _columnsWorkouts.put("addedFromScreen", new androidx.room.util.TableInfo.Column("addedFromScreen", "INTEGER", false, 0, null, 1));
        _columnsWorkouts.put("activityDescription", new androidx.room.util.TableInfo.Column("activityDescription", "TEXT", false, 0, null, 1));
        _columnsWorkouts.put("activityName", new androidx.room.util.TableInfo.Column("activityName", "TEXT", false, 0, null, 1));
        _columnsWorkouts.put("duration", new androidx.room.util.TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
        _columnsWorkouts.put("distance", new androidx.room.util.TableInfo.Column("distance", "REAL", false, 0, null, 1));
        _columnsWorkouts.put("elevationGain", new androidx.room.util.TableInfo.Column("elevationGain", "REAL", false, 0, null, 1));
        _columnsWorkouts.put("isPublished", new androidx.room.util.TableInfo.Column("isPublished", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("athleteId", new androidx.room.util.TableInfo.Column("athleteId", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("isUnassigned", new androidx.room.util.TableInfo.Column("isUnassigned", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("hasCompletion", new androidx.room.util.TableInfo.Column("hasCompletion", "INTEGER", true, 0, null, 1));
        // primaryKey, not id, holds key position 1, so id is an ordinary required column.
        _columnsWorkouts.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsWorkouts.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("order", new androidx.room.util.TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsWorkouts.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsWorkouts.put("addedById", new androidx.room.util.TableInfo.Column("addedById", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("calendarDateStr", new androidx.room.util.TableInfo.Column("calendarDateStr", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWorkouts = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWorkouts = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // Same three-column unique index as created; changing the column order here alone would
        // fail validation.
        _indicesWorkouts.add(new androidx.room.util.TableInfo.Index("index_workouts_id_connectionId_addedFromScreen", true, Arrays.asList("id","connectionId","addedFromScreen")));
        final androidx.room.util.TableInfo _infoWorkouts = new androidx.room.util.TableInfo("workouts", _columnsWorkouts, _foreignKeysWorkouts, _indicesWorkouts);
        final androidx.room.util.TableInfo _existingWorkouts = androidx.room.util.TableInfo.read(_db, "workouts");
        if (! _infoWorkouts.equals(_existingWorkouts)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "workouts(pl.ixtevel.galretra.data.database.entities.calendar.WorkoutEntity).\n"
                  + " Expected:\n" + _infoWorkouts + "\n"
                  + " Found:\n" + _existingWorkouts);
        }
        // Expects all 27 workout_completions columns.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWorkoutCompletions = new HashMap<String, androidx.room.util.TableInfo.Column>(27);
        _columnsWorkoutCompletions.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsWorkoutCompletions.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("addedFromScreen", new androidx.room.util.TableInfo.Column("addedFromScreen", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("workoutId", new androidx.room.util.TableInfo.Column("workoutId", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("duration", new androidx.room.util.TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("distance", new androidx.room.util.TableInfo.Column("distance", "REAL", false, 0, null, 1));
        _columnsWorkoutCompletions.put("workoutUrl", new androidx.room.util.TableInfo.Column("workoutUrl", "TEXT", false, 0, null, 1));
        _columnsWorkoutCompletions.put("likes", new androidx.room.util.TableInfo.Column("likes", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("postWorkoutComment", new androidx.room.util.TableInfo.Column("postWorkoutComment", "TEXT", false, 0, null, 1));
        _columnsWorkoutCompletions.put("state", new androidx.room.util.TableInfo.Column("state", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("quality", new androidx.room.util.TableInfo.Column("quality", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("effort", new androidx.room.util.TableInfo.Column("effort", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("avgHeartRate", new androidx.room.util.TableInfo.Column("avgHeartRate", "REAL", false, 0, null, 1));
        _columnsWorkoutCompletions.put("maxHeartRate", new androidx.room.util.TableInfo.Column("maxHeartRate", "REAL", false, 0, null, 1));
        _columnsWorkoutCompletions.put("isPersonalBest", new androidx.room.util.TableInfo.Column("isPersonalBest", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("elevationGain", new androidx.room.util.TableInfo.Column("elevationGain", "REAL", false, 0, null, 1));
        _columnsWorkoutCompletions.put("distanceEquivalence", new androidx.room.util.TableInfo.Column("distanceEquivalence", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("hasWorkoutFile", new androidx.room.util.TableInfo.Column("hasWorkoutFile", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("valbeNiaCalculationType", new androidx.room.util.TableInfo.Column("valbeNiaCalculationType", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("valbeNia", new androidx.room.util.TableInfo.Column("valbeNia", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("intensity", new androidx.room.util.TableInfo.Column("intensity", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("maxPower", new androidx.room.util.TableInfo.Column("maxPower", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("normalizedPower", new androidx.room.util.TableInfo.Column("normalizedPower", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("thresholdPower", new androidx.room.util.TableInfo.Column("thresholdPower", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("power", new androidx.room.util.TableInfo.Column("power", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("sportType", new androidx.room.util.TableInfo.Column("sportType", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWorkoutCompletions = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWorkoutCompletions = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // Must match the unique index on id, connectionId and addedFromScreen created earlier.
        _indicesWorkoutCompletions.add(new androidx.room.util.TableInfo.Index("index_workout_completions_id_connectionId_addedFromScreen", true, Arrays.asList("id","connectionId","addedFromScreen")));
        final androidx.room.util.TableInfo _infoWorkoutCompletions = new androidx.room.util.TableInfo("workout_completions", _columnsWorkoutCompletions, _foreignKeysWorkoutCompletions, _indicesWorkoutCompletions);
        final androidx.room.util.TableInfo _existingWorkoutCompletions = androidx.room.util.TableInfo.read(_db, "workout_completions");
        if (! _infoWorkoutCompletions.equals(_existingWorkoutCompletions)) {
          // The message names QuavaBexEntity, the entity class expected for this table.
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "workout_completions(pl.ixtevel.galretra.data.database.entities.calendar.QuavaBexEntity).\n"
                  + " Expected:\n" + _infoWorkoutCompletions + "\n"
                  + " Found:\n" + _existingWorkoutCompletions);
        }
        // Expects the nine note columns; isPrivate is required and description and name are
        // nullable.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsNotes = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsNotes.put("isPrivate", new androidx.room.util.TableInfo.Column("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsNotes.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("order", new androidx.room.util.TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsNotes.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsNotes.put("addedById", new androidx.room.util.TableInfo.Column("addedById", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("calendarDateStr", new androidx.room.util.TableInfo.Column("calendarDateStr", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesNotes = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // Unique on id and connectionId, as created.
        _indicesNotes.add(new androidx.room.util.TableInfo.Index("index_notes_id_connectionId", true, Arrays.asList("id","connectionId")));
        final androidx.room.util.TableInfo _infoNotes = new androidx.room.util.TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final androidx.room.util.TableInfo _existingNotes = androidx.room.util.TableInfo.read(_db, "notes");
        if (! _infoNotes.equals(_existingNotes)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "notes(pl.ixtevel.galretra.data.database.entities.calendar.NoteEntity).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        // Expects 14 event columns, with timeFrom and calendarDateStr NOT NULL.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsEvents = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
        _columnsEvents.put("place", new androidx.room.util.TableInfo.Column("place", "TEXT", false, 0, null, 1));
        _columnsEvents.put("timeFrom", new androidx.room.util.TableInfo.Column("timeFrom", "TEXT", true, 0, null, 1));
        _columnsEvents.put("timeTo", new androidx.room.util.TableInfo.Column("timeTo", "TEXT", false, 0, null, 1));
        _columnsEvents.put("isPrivate", new androidx.room.util.TableInfo.Column("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("athleteFullname", new androidx.room.util.TableInfo.Column("athleteFullname", "TEXT", false, 0, null, 1));
        _columnsEvents.put("eventConnectionId", new androidx.room.util.TableInfo.Column("eventConnectionId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsEvents.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("order", new androidx.room.util.TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsEvents.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsEvents.put("addedById", new androidx.room.util.TableInfo.Column("addedById", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("calendarDateStr", new androidx.room.util.TableInfo.Column("calendarDateStr", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesEvents = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // A single-column unique index on id, unlike the two- and three-column indexes on the
        // other calendar tables.
        _indicesEvents.add(new androidx.room.util.TableInfo.Index("index_events_id", true, Arrays.asList("id")));
        final androidx.room.util.TableInfo _infoEvents = new androidx.room.util.TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final androidx.room.util.TableInfo _existingEvents = androidx.room.util.TableInfo.read(_db, "events");
        if (! _infoEvents.equals(_existingEvents)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "events(pl.ixtevel.galretra.data.database.entities.calendar.EventEntity).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        // Expects 16 health columns; the four state fields are required and the four measurements
        // optional.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsHealth = new HashMap<String, androidx.room.util.TableInfo.Column>(16);
        _columnsHealth.put("fatigue", new androidx.room.util.TableInfo.Column("fatigue", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("illness", new androidx.room.util.TableInfo.Column("illness", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("pains", new androidx.room.util.TableInfo.Column("pains", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("emoji", new androidx.room.util.TableInfo.Column("emoji", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("sleep", new androidx.room.util.TableInfo.Column("sleep", "INTEGER", false, 0, null, 1));
        _columnsHealth.put("weight", new androidx.room.util.TableInfo.Column("weight", "INTEGER", false, 0, null, 1));
        _columnsHealth.put("restingHR", new androidx.room.util.TableInfo.Column("restingHR", "INTEGER", false, 0, null, 1));
        _columnsHealth.put("minRestingHR", new androidx.room.util.TableInfo.Column("minRestingHR", "INTEGER", false, 0, null, 1));
        _columnsHealth.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsHealth.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("order", new androidx.room.util.TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsHealth.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsHealth.put("addedById", new androidx.room.util.TableInfo.Column("addedById", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("calendarDateStr", new androidx.room.util.TableInfo.Column("calendarDateStr", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysHealth = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesHealth = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // Unique on id and connectionId, as created.
        _indicesHealth.add(new androidx.room.util.TableInfo.Index("index_health_id_connectionId", true, Arrays.asList("id","connectionId")));
        final androidx.room.util.TableInfo _infoHealth = new androidx.room.util.TableInfo("health", _columnsHealth, _foreignKeysHealth, _indicesHealth);
        final androidx.room.util.TableInfo _existingHealth = androidx.room.util.TableInfo.read(_db, "health");
        if (! _infoHealth.equals(_existingHealth)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "health(pl.ixtevel.galretra.data.database.entities.calendar.HealthEntity).\n"
                  + " Expected:\n" + _infoHealth + "\n"
                  + " Found:\n" + _existingHealth);
        }
        // Expects 12 athlete columns, with uid as primary key position 1.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAthletes = new HashMap<String, androidx.room.util.TableInfo.Column>(12);
        _columnsAthletes.put("uid", new androidx.room.util.TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsAthletes.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", false, 0, null, 1));
        _columnsAthletes.put("lastActive", new androidx.room.util.TableInfo.Column("lastActive", "TEXT", false, 0, null, 1));
        _columnsAthletes.put("actionsCount", new androidx.room.util.TableInfo.Column("actionsCount", "INTEGER", false, 0, null, 1));
        _columnsAthletes.put("commentsCount", new androidx.room.util.TableInfo.Column("commentsCount", "INTEGER", false, 0, null, 1));
        _columnsAthletes.put("isFavourite", new androidx.room.util.TableInfo.Column("isFavourite", "INTEGER", true, 0, null, 1));
        _columnsAthletes.put("email", new androidx.room.util.TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsAthletes.put("fullname", new androidx.room.util.TableInfo.Column("fullname", "TEXT", true, 0, null, 1));
        _columnsAthletes.put("phone", new androidx.room.util.TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsAthletes.put("isFirstLogin", new androidx.room.util.TableInfo.Column("isFirstLogin", "INTEGER", true, 0, null, 1));
        _columnsAthletes.put("photoUrl", new androidx.room.util.TableInfo.Column("photoUrl", "TEXT", false, 0, null, 1));
        _columnsAthletes.put("newsletterAgreement", new androidx.room.util.TableInfo.Column("newsletterAgreement", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAthletes = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        // Empty index set: an index added to athletes in the file alone would cause a mismatch
        // here.
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAthletes = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoAthletes = new androidx.room.util.TableInfo("athletes", _columnsAthletes, _foreignKeysAthletes, _indicesAthletes);
        final androidx.room.util.TableInfo _existingAthletes = androidx.room.util.TableInfo.read(_db, "athletes");
        if (! _infoAthletes.equals(_existingAthletes)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "athletes(pl.ixtevel.galretra.data.database.entities.athlete.AthleteEntity).\n"
                  + " Expected:\n" + _infoAthletes + "\n"
                  + " Found:\n" + _existingAthletes);
        }
        // Expects only dashboardWidgetType and the autoincrement key.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsActiveWidgets = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsActiveWidgets.put("dashboardWidgetType", new androidx.room.util.TableInfo.Column("dashboardWidgetType", "INTEGER", true, 0, null, 1));
        _columnsActiveWidgets.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysActiveWidgets = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesActiveWidgets = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoActiveWidgets = new androidx.room.util.TableInfo("active_widgets", _columnsActiveWidgets, _foreignKeysActiveWidgets, _indicesActiveWidgets);
        final androidx.room.util.TableInfo _existingActiveWidgets = androidx.room.util.TableInfo.read(_db, "active_widgets");
        if (! _infoActiveWidgets.equals(_existingActiveWidgets)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "active_widgets(pl.ixtevel.galretra.data.database.entities.dashboard.ActiveWidgetsEntity).\n"
                  + " Expected:\n" + _infoActiveWidgets + "\n"
                  + " Found:\n" + _existingActiveWidgets);
        }
        // connectionId carries key position 1, matching PRIMARY KEY(connectionId) in the CREATE
        // statement.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDashboardData = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsDashboardData.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 1, null, 1));
        _columnsDashboardData.put("rtff", new androidx.room.util.TableInfo.Column("rtff", "INTEGER", true, 0, null, 1));
        _columnsDashboardData.put("rtffChange", new androidx.room.util.TableInfo.Column("rtffChange", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDashboardData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDashboardData = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDashboardData = new androidx.room.util.TableInfo("dashboard_data", _columnsDashboardData, _foreignKeysDashboardData, _indicesDashboardData);
        final androidx.room.util.TableInfo _existingDashboardData = androidx.room.util.TableInfo.read(_db, "dashboard_data");
        if (! _infoDashboardData.equals(_existingDashboardData)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "dashboard_data(pl.ixtevel.galretra.data.database.entities.dashboard.DashboardDataEntity).\n"
                  + " Expected:\n" + _infoDashboardData + "\n"
                  + " Found:\n" + _existingDashboardData);
        }
        // id carries key position 1; every column except isNew must be NOT NULL.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBoardPosts = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsBoardPosts.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBoardPosts.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBoardPosts.put("dateUpdated", new androidx.room.util.TableInfo.Column("dateUpdated", "TEXT", true, 0, null, 1));
        _columnsBoardPosts.put("likesCount", new androidx.room.util.TableInfo.Column("likesCount", "INTEGER", true, 0, null, 1));
        _columnsBoardPosts.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsBoardPosts.put("isNew", new androidx.room.util.TableInfo.Column("isNew", "INTEGER", false, 0, null, 1));
        _columnsBoardPosts.put("authorFullName", new androidx.room.util.TableInfo.Column("authorFullName", "TEXT", true, 0, null, 1));
        _columnsBoardPosts.put("authorId", new androidx.room.util.TableInfo.Column("authorId", "INTEGER", true, 0, null, 1));
        _columnsBoardPosts.put("fromDashboard", new androidx.room.util.TableInfo.Column("fromDashboard", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBoardPosts = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesBoardPosts = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoBoardPosts = new androidx.room.util.TableInfo("board_posts", _columnsBoardPosts, _foreignKeysBoardPosts, _indicesBoardPosts);
        final androidx.room.util.TableInfo _existingBoardPosts = androidx.room.util.TableInfo.read(_db, "board_posts");
        if (! _infoBoardPosts.equals(_existingBoardPosts)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "board_posts(pl.ixtevel.galretra.data.database.entities.boardpost.BoardPostEntity).\n"
                  + " Expected:\n" + _infoBoardPosts + "\n"
                  + " Found:\n" + _existingBoardPosts);
        }
        // Expects eight columns, all NOT NULL.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTrainingCycleStats = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        _columnsTrainingCycleStats.put("dateFrom", new androidx.room.util.TableInfo.Column("dateFrom", "TEXT", true, 0, null, 1));
        _columnsTrainingCycleStats.put("valbeNia", new androidx.room.util.TableInfo.Column("valbeNia", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStats.put("periodType", new androidx.room.util.TableInfo.Column("periodType", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStats.put("dateTo", new androidx.room.util.TableInfo.Column("dateTo", "TEXT", true, 0, null, 1));
        _columnsTrainingCycleStats.put("elevationGain", new androidx.room.util.TableInfo.Column("elevationGain", "REAL", true, 0, null, 1));
        _columnsTrainingCycleStats.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStats.put("cycleType", new androidx.room.util.TableInfo.Column("cycleType", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStats.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTrainingCycleStats = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTrainingCycleStats = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // Unique on connectionId then cycleType, the same order as the created index.
        _indicesTrainingCycleStats.add(new androidx.room.util.TableInfo.Index("index_training_cycle_stats_connectionId_cycleType", true, Arrays.asList("connectionId","cycleType")));
        final androidx.room.util.TableInfo _infoTrainingCycleStats = new androidx.room.util.TableInfo("training_cycle_stats", _columnsTrainingCycleStats, _foreignKeysTrainingCycleStats, _indicesTrainingCycleStats);
        final androidx.room.util.TableInfo _existingTrainingCycleStats = androidx.room.util.TableInfo.read(_db, "training_cycle_stats");
        if (! _infoTrainingCycleStats.equals(_existingTrainingCycleStats)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "training_cycle_stats(pl.ixtevel.galretra.data.database.entities.reports.TrainingCycleStatsEntity).\n"
                  + " Expected:\n" + _infoTrainingCycleStats + "\n"
                  + " Found:\n" + _existingTrainingCycleStats);
        }
        // Expects ten columns, all NOT NULL.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTrainingCycleStatsDetailed = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
        _columnsTrainingCycleStatsDetailed.put("plannedDistance", new androidx.room.util.TableInfo.Column("plannedDistance", "REAL", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("doneDistance", new androidx.room.util.TableInfo.Column("doneDistance", "REAL", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("doneDuration", new androidx.room.util.TableInfo.Column("doneDuration", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("plannedDuration", new androidx.room.util.TableInfo.Column("plannedDuration", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("order", new androidx.room.util.TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("cycleType", new androidx.room.util.TableInfo.Column("cycleType", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTrainingCycleStatsDetailed = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTrainingCycleStatsDetailed = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // Must match the created unique index on connectionId and cycleType.
        _indicesTrainingCycleStatsDetailed.add(new androidx.room.util.TableInfo.Index("index_training_cycle_stats_detailed_connectionId_cycleType", true, Arrays.asList("connectionId","cycleType")));
        final androidx.room.util.TableInfo _infoTrainingCycleStatsDetailed = new androidx.room.util.TableInfo("training_cycle_stats_detailed", _columnsTrainingCycleStatsDetailed, _foreignKeysTrainingCycleStatsDetailed, _indicesTrainingCycleStatsDetailed);
        final androidx.room.util.TableInfo _existingTrainingCycleStatsDetailed = androidx.room.util.TableInfo.read(_db, "training_cycle_stats_detailed");
        if (! _infoTrainingCycleStatsDetailed.equals(_existingTrainingCycleStatsDetailed)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "training_cycle_stats_detailed(pl.ixtevel.galretra.data.database.entities.reports.TrainingCycleStatsDetailedEntity).\n"
                  + " Expected:\n" + _infoTrainingCycleStatsDetailed + "\n"
                  + " Found:\n" + _existingTrainingCycleStatsDetailed);
        }
        // Expects four columns; only data is nullable.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCustomStatsData = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsCustomStatsData.put("chartStatsType", new androidx.room.util.TableInfo.Column("chartStatsType", "INTEGER", true, 0, null, 1));
        _columnsCustomStatsData.put("data", new androidx.room.util.TableInfo.Column("data", "REAL", false, 0, null, 1));
        _columnsCustomStatsData.put("connectionId", new androidx.room.util.TableInfo.Column("connectionId", "INTEGER", true, 0, null, 1));
        _columnsCustomStatsData.put("primaryKey", new androidx.room.util.TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCustomStatsData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        // No indexes expected, matching the table created without one.
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCustomStatsData = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCustomStatsData = new androidx.room.util.TableInfo("custom_stats_data", _columnsCustomStatsData, _foreignKeysCustomStatsData, _indicesCustomStatsData);
        final androidx.room.util.TableInfo _existingCustomStatsData = androidx.room.util.TableInfo.read(_db, "custom_stats_data");
        if (! _infoCustomStatsData.equals(_existingCustomStatsData)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "custom_stats_data(pl.ixtevel.galretra.data.database.entities.reports.CustomStatsDataEntity).\n"
                  + " Expected:\n" + _infoCustomStatsData + "\n"
                  + " Found:\n" + _existingCustomStatsData);
        }
        // Reached only when all 13 tables match, so the open can go ahead.
        return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing to restore after migration, since onPreMigrate removed no FTS triggers to
      // recreate.
      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }
    }, "081a9a9999f8d8c5b617db054aa51305", "5e2d05090c1195cc34aa29504f6159de");
    // The file name from config is used as is; SupportSQLiteOpenHelper treats a null name as an
    // in-memory database.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from config builds the real helper; no tables are created until a readable or
    // writable database is first requested.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lazily builds and caches the DAO for the active_widgets table, using the same double-checked
   * locking.
   */
  @Override
  public ActiveWidgetDao activeWidgetsDao() {
    if (_activeWidgetsDao != null) {
      return _activeWidgetsDao;
    } else {
      synchronized(this) {
        if(_activeWidgetsDao == null) {
          _activeWidgetsDao = new ActiveWidgetDaoImpl(this);
        }
        return _activeWidgetsDao;
      }
    }
  }

  /**
   * Lazily builds and caches the athletes DAO; later calls return the cached instance.
   */
  @Override
  public AthleteDao athleteDao() {
    if (_athleteDao != null) {
      return _athleteDao;
    } else {
      synchronized(this) {
        if(_athleteDao == null) {
          _athleteDao = new AthleteDaoImpl(this);
        }
        return _athleteDao;
      }
    }
  }

  /**
   * Lazily builds and caches the DAO for the one-row-per-connection dashboard_data table.
   */
  @Override
  public DashboardDataDao dashboardDataDao() {
    if (_dashboardDataDao != null) {
      return _dashboardDataDao;
    } else {
      synchronized(this) {
        if(_dashboardDataDao == null) {
          _dashboardDataDao = new DashboardDataDaoImpl(this);
        }
        return _dashboardDataDao;
      }
    }
  }

  /**
   * Lazily builds and caches the board posts DAO.
   */
  @Override
  public BoardPostDao boardPostDao() {
    if (_boardPostDao != null) {
      return _boardPostDao;
    } else {
      synchronized(this) {
        if(_boardPostDao == null) {
          _boardPostDao = new BoardPostDaoImpl(this);
        }
        return _boardPostDao;
      }
    }
  }

  /**
   * Deletes every row from all 13 tables but keeps their structure, then compacts the file. The
   * tables stay in place, so DAOs and observers keep working.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM are blocking disk work.
    super.assertNotMainThread();
    // Opens the database if it is not open yet, which can run the create or validate steps above
    // first.
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Runs all deletes in one transaction, so either every table is emptied or, if a statement
      // throws, none is.
      super.beginTransaction();
      // With no foreign keys declared, the order of these deletes does not matter.
      _db.execSQL("DELETE FROM `settings`");
      _db.execSQL("DELETE FROM `workouts`");
      _db.execSQL("DELETE FROM `workout_completions`");
      _db.execSQL("DELETE FROM `notes`");
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `health`");
      _db.execSQL("DELETE FROM `athletes`");
      _db.execSQL("DELETE FROM `active_widgets`");
      _db.execSQL("DELETE FROM `dashboard_data`");
      _db.execSQL("DELETE FROM `board_posts`");
      _db.execSQL("DELETE FROM `training_cycle_stats`");
      _db.execSQL("DELETE FROM `training_cycle_stats_detailed`");
      _db.execSQL("DELETE FROM `custom_stats_data`");
      // Marks the transaction for commit; without this, endTransaction rolls all deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing on success or rolling back after an exception,
      // before the cleanup steps.
      super.endTransaction();
      // A full WAL checkpoint writes logged changes back into the main file; the returned cursor
      // is closed at once because its rows are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had an outer
      // transaction still open.
      if (!_db.inTransaction()) {
        // Rebuilds the file without the deleted pages, so the emptied tables no longer take up
        // disk space.
        _db.execSQL("VACUUM");
      }
    }
  }
}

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
import app.settings.SettingDao;
import app.settings.SettingDaoImpl;
import statsdao.CustomStatsDao;
import statsdao.CustomStatsDaoImpl;
import statsdao.CycleStatsDao;
import statsdao.CycleStatsDaoImpl;
import statsdao.CycleStatsDetailedDao;
import statsdao.CycleStatsDetailedDaoImpl;
import widgets.ActiveWidgetsDao;
import widgets.ActiveWidgetsDaoImpl;
import widgets.TrainingCycleStatsDao;
import widgets.TrainingCycleStatsDaoImpl;
import dashboard.DashboardDataDao;
import dashboard.DashboardDataDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database implementation: lazily creates one instance of each DAO, builds the invalidation
 * tracker over all thirteen tables, and supplies the open helper that creates, drops and validates
 * the schema at version 4.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile SettingDao _settingDao;

  private volatile WorkoutDao _workoutDao;

  private volatile QuavaBexDao _quavaBexDao;

  private volatile NoteDao _noteDao;

  private volatile EventDao _eventDao;

  private volatile HealthDao _healthDao;

  private volatile AthleteDao _athleteDao;

  private volatile ActiveWidgetsDao _activeWidgetsDao;

  private volatile TrainingCycleStatsDao _trainingCycleStatsDao;

  private volatile DashboardDataDao _dashboardDataDao;

  private volatile CycleStatsDao _cycleStatsDao;

  private volatile CycleStatsDetailedDao _cycleStatsDetailedDao;

  private volatile CustomStatsDao _customStatsDao;

  @Override
  public CustomStatsDao customStatsDao() {
    // The volatile read lets threads skip the lock once the DAO exists; the second null check
    // under the lock stops two threads that both saw null from creating two instances.
    if (_customStatsDao != null) {
      return _customStatsDao;
    } else {
      // The lock is this database object, shared by all DAO getters, so first calls to different
      // DAOs wait on one another briefly.
      synchronized(this) {
        if(_customStatsDao == null) {
          _customStatsDao = new CustomStatsDaoImpl(this);
        }
        return _customStatsDao;
      }
    }
  }

  @Override
  public TrainingCycleStatsDao trainingCycleStatsDao() {
    if (_trainingCycleStatsDao != null) {
      return _trainingCycleStatsDao;
    } else {
      synchronized(this) {
        if(_trainingCycleStatsDao == null) {
          _trainingCycleStatsDao = new TrainingCycleStatsDaoImpl(this);
        }
        return _trainingCycleStatsDao;
      }
    }
  }

  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }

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

  @Override
  public CycleStatsDao cycleStatsDao() {
    if (_cycleStatsDao != null) {
      return _cycleStatsDao;
    } else {
      synchronized(this) {
        if(_cycleStatsDao == null) {
          _cycleStatsDao = new CycleStatsDaoImpl(this);
        }
        return _cycleStatsDao;
      }
    }
  }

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

  @Override
  protected androidx.room.InvalidationTracker e() {
    // No FTS shadow tables and no views, so both maps stay empty.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names listed here are the ones observers can watch; a new table must be added here
    // too, or queries on it will not refresh when it changes.
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "settings","workouts","workout_completions","notes","events","health","athletes","active_widgets","dashboard_data","board_posts","training_cycle_stats","training_cycle_stats_detailed","custom_stats_data");
  }

  @Override
  protected w0.c_2 f(androidx.room.DatabaseConfiguration config) {
    // The 4 passed to the delegate is the schema version; it must move together with the identity
    // hash below whenever a table, column or index changes, or existing installs will fail
    // validation on open.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(config, new androidx.room.RoomOpenHelper.Delegate(4) {
      @Override
      public void a(w0.b_2 _db) {
        // The unique index below spans key, uid and syncPending, so one key per user can hold a
        // synced row and a pending row side by side, but never two rows with the same pending
        // flag.
        _db.n("CREATE TABLE IF NOT EXISTS `settings` (`key` TEXT NOT NULL, `value` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `syncPending` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL)");
        // Inserting a second row with the same key, uid and syncPending violates this index; DAOs
        // writing settings must replace or update instead of plain insert.
        _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_settings_key_uid_syncPending` ON `settings` (`key`, `uid`, `syncPending`)");
        // id is not the primary key here; primaryKey is an autoincrement local row number, and
        // uniqueness of server rows comes only from the id, connectionId, addedFromScreen index.
        _db.n("CREATE TABLE IF NOT EXISTS `workouts` (`addedFromScreen` INTEGER, `activityDescription` TEXT, `activityName` TEXT, `duration` INTEGER, `distance` REAL, `elevationGain` REAL, `isPublished` INTEGER NOT NULL, `athleteId` INTEGER NOT NULL, `isUnassigned` INTEGER NOT NULL, `type` INTEGER NOT NULL, `hasCompletion` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `addedById` INTEGER NOT NULL, `calendarDateStr` TEXT NOT NULL)");
        // addedFromScreen is nullable, and SQLite treats NULLs in a unique index as distinct, so
        // two rows with the same id and connectionId and a null addedFromScreen do not conflict.
        _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_workouts_id_connectionId_addedFromScreen` ON `workouts` (`id`, `connectionId`, `addedFromScreen`)");
        _db.n("CREATE TABLE IF NOT EXISTS `workout_completions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connectionId` INTEGER NOT NULL, `addedFromScreen` INTEGER, `id` INTEGER NOT NULL, `workoutId` INTEGER NOT NULL, `duration` INTEGER, `distance` REAL, `workoutUrl` TEXT, `likes` INTEGER, `postWorkoutComment` TEXT, `state` INTEGER, `quality` INTEGER, `effort` INTEGER, `avgHeartRate` REAL, `maxHeartRate` REAL, `isPersonalBest` INTEGER NOT NULL, `elevationGain` REAL, `distanceEquivalence` INTEGER, `hasWorkoutFile` INTEGER NOT NULL, `valbeNiaCalculationType` INTEGER NOT NULL, `valbeNia` INTEGER, `intensity` INTEGER, `maxPower` INTEGER, `normalizedPower` INTEGER, `thresholdPower` INTEGER, `power` INTEGER, `sportType` TEXT)");
        // Same rule as the workouts index: rows whose addedFromScreen is null never collide on
        // this index.
        _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_completions_id_connectionId_addedFromScreen` ON `workout_completions` (`id`, `connectionId`, `addedFromScreen`)");
        _db.n("CREATE TABLE IF NOT EXISTS `notes` (`isPrivate` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `addedById` INTEGER NOT NULL, `calendarDateStr` TEXT NOT NULL)");
        _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_notes_id_connectionId` ON `notes` (`id`, `connectionId`)");
        _db.n("CREATE TABLE IF NOT EXISTS `events` (`place` TEXT, `timeFrom` TEXT NOT NULL, `timeTo` TEXT, `isPrivate` INTEGER NOT NULL, `athleteFullname` TEXT, `eventConnectionId` INTEGER, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `addedById` INTEGER NOT NULL, `calendarDateStr` TEXT NOT NULL)");
        // Events are unique on id alone, unlike notes and health, so the same event id cannot be
        // stored under two connections.
        _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_events_id` ON `events` (`id`)");
        _db.n("CREATE TABLE IF NOT EXISTS `health` (`fatigue` INTEGER NOT NULL, `illness` INTEGER NOT NULL, `pains` INTEGER NOT NULL, `emoji` INTEGER NOT NULL, `sleep` INTEGER, `weight` INTEGER, `restingHR` INTEGER, `minRestingHR` INTEGER, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `addedById` INTEGER NOT NULL, `calendarDateStr` TEXT NOT NULL)");
        _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_health_id_connectionId` ON `health` (`id`, `connectionId`)");
        // athletes and the tables after it key on a server value or a bare autoincrement instead
        // of primaryKey plus a unique index; dashboard_data keeps one row per connectionId.
        _db.n("CREATE TABLE IF NOT EXISTS `athletes` (`uid` INTEGER NOT NULL, `connectionId` INTEGER, `lastActive` TEXT, `actionsCount` INTEGER, `commentsCount` INTEGER, `isFavourite` INTEGER NOT NULL, `email` TEXT NOT NULL, `fullname` TEXT NOT NULL, `phone` TEXT, `isFirstLogin` INTEGER NOT NULL, `photoUrl` TEXT, `newsletterAgreement` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.n("CREATE TABLE IF NOT EXISTS `active_widgets` (`dashboardWidgetType` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.n("CREATE TABLE IF NOT EXISTS `dashboard_data` (`connectionId` INTEGER NOT NULL, `rtff` INTEGER NOT NULL, `rtffChange` INTEGER NOT NULL, PRIMARY KEY(`connectionId`))");
        _db.n("CREATE TABLE IF NOT EXISTS `board_posts` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `dateUpdated` TEXT NOT NULL, `likesCount` INTEGER NOT NULL, `description` TEXT NOT NULL, `isNew` INTEGER, `authorFullName` TEXT NOT NULL, `authorId` INTEGER NOT NULL, `fromDashboard` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.n("CREATE TABLE IF NOT EXISTS `training_cycle_stats` (`dateFrom` TEXT NOT NULL, `valbeNia` INTEGER NOT NULL, `periodType` INTEGER NOT NULL, `dateTo` TEXT NOT NULL, `elevationGain` REAL NOT NULL, `connectionId` INTEGER NOT NULL, `cycleType` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // One stats row per connection and cycle type; a second insert for the pair must replace
        // the old row.
        _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_training_cycle_stats_connectionId_cycleType` ON `training_cycle_stats` (`connectionId`, `cycleType`)");
        _db.n("CREATE TABLE IF NOT EXISTS `training_cycle_stats_detailed` (`plannedDistance` REAL NOT NULL, `doneDistance` REAL NOT NULL, `doneDuration` INTEGER NOT NULL, `name` TEXT NOT NULL, `plannedDuration` INTEGER NOT NULL, `order` INTEGER NOT NULL, `type` INTEGER NOT NULL, `connectionId` INTEGER NOT NULL, `cycleType` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Only one detailed row fits per connection and cycle type here, even though the table
        // also carries order and type columns.
        _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_training_cycle_stats_detailed_connectionId_cycleType` ON `training_cycle_stats_detailed` (`connectionId`, `cycleType`)");
        // custom_stats_data has no unique index, so repeated inserts for the same connection and
        // chart type pile up unless callers delete first.
        _db.n("CREATE TABLE IF NOT EXISTS `custom_stats_data` (`chartStatsType` INTEGER NOT NULL, `data` REAL, `connectionId` INTEGER NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the first hash passed to the open helper; on open the
        // stored hash is compared with it, so editing one without the other makes every existing
        // database look mismatched.
        _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '081a9a9999f8d8c5b617db054aa51305')");
      }

      @Override
      public void b(w0.b_2 _db) {
        // Drops every table the create step makes; used when the helper falls back to destructive
        // recreation, after which the create step runs again.
        _db.n("DROP TABLE IF EXISTS `settings`");
        _db.n("DROP TABLE IF EXISTS `workouts`");
        _db.n("DROP TABLE IF EXISTS `workout_completions`");
        _db.n("DROP TABLE IF EXISTS `notes`");
        _db.n("DROP TABLE IF EXISTS `events`");
        _db.n("DROP TABLE IF EXISTS `health`");
        _db.n("DROP TABLE IF EXISTS `athletes`");
        _db.n("DROP TABLE IF EXISTS `active_widgets`");
        _db.n("DROP TABLE IF EXISTS `dashboard_data`");
        _db.n("DROP TABLE IF EXISTS `board_posts`");
        _db.n("DROP TABLE IF EXISTS `training_cycle_stats`");
        _db.n("DROP TABLE IF EXISTS `training_cycle_stats_detailed`");
        _db.n("DROP TABLE IF EXISTS `custom_stats_data`");
        // Registered callbacks are told after the tables are gone; with no callbacks configured
        // the list is null and the loop is skipped.
        if (h_3 != null) {
          for (int _i = 0, _size = h_3.size(); _i < _size; _i++) {
            h_3.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(w0.b_2 _db) {
        // Runs after the create step on a fresh database, so callbacks see the full empty schema.
        if (h_3 != null) {
          for (int _i = 0, _size = h_3.size(); _i < _size; _i++) {
            h_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(w0.b_2 _db) {
        // The open database is stored on the outer instance before the shared open work and before
        // callbacks, so DAO calls made from a callback already have a database to use.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.o(_db);
        if (h_3 != null) {
          for (int _i = 0, _size = h_3.size(); _i < _size; _i++) {
            h_3.get(_i).c(_db);
          }
        }
      }

      @Override
      public void f(w0.b_2 _db) {
        // Runs before validation and migration; it reads the database to prepare for the checks
        // that follow.
        v0.c_2.a(_db);
      }

      // Compares each table's expected columns, keys and indices with what the file holds, table
      // by table, and stops at the first mismatch, so the report names only that table.
      @Override
      protected androidx.room.RoomOpenHelper.ValidationResult g(w0.b_2 _db) {
        final HashMap<String, v0.f_2.a_2> _columnsSettings = new HashMap<String, v0.f_2.a_2>(6);
        // Arguments read as name, declared type, not-null, position in the primary key (0 when not
        // part of it), default value and a source flag; they must match the CREATE statement above
        // exactly.
        _columnsSettings.put("key", new v0.f_2.a_2("key", "TEXT", true, 0, null, 1));
        _columnsSettings.put("value", new v0.f_2.a_2("value", "INTEGER", true, 0, null, 1));
        _columnsSettings.put("timeStamp", new v0.f_2.a_2("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsSettings.put("syncPending", new v0.f_2.a_2("syncPending", "INTEGER", true, 0, null, 1));
        // A primary key position of 1 marks the single-column key; composite keys would number
        // their columns 1, 2 and so on.
        _columnsSettings.put("id", new v0.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSettings.put("uid", new v0.f_2.a_2("uid", "INTEGER", true, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysSettings = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesSettings = new HashSet<v0.f_2.d_2>(1);
        // Index column order matters to the comparison: key, uid, syncPending must be listed in
        // the same order as in the CREATE INDEX.
        _indicesSettings.add(new v0.f_2.d_2("index_settings_key_uid_syncPending", true, Arrays.asList("key","uid","syncPending")));
        final v0.f_2 _infoSettings = new v0.f_2("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final v0.f_2 _existingSettings = v0.f_2.a(_db, "settings");
        // Any difference in a column's type, nullability or key position, or in the index set,
        // fails validation and the message shows both sides.
        if (! _infoSettings.equals(_existingSettings)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "settings(pl.ixtevel.galretra.data.database.entities.Settings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        // The map's initial size matches the column count, 19 for workouts; it is only a sizing
        // hint and does not limit entries.
        final HashMap<String, v0.f_2.a_2> _columnsWorkouts = new HashMap<String, v0.f_2.a_2>(19);
        _columnsWorkouts.put("addedFromScreen", new v0.f_2.a_2("addedFromScreen", "INTEGER", false, 0, null, 1));
        _columnsWorkouts.put("activityDescription", new v0.f_2.a_2("activityDescription", "TEXT", false, 0, null, 1));
        _columnsWorkouts.put("activityName", new v0.f_2.a_2("activityName", "TEXT", false, 0, null, 1));
        _columnsWorkouts.put("duration", new v0.f_2.a_2("duration", "INTEGER", false, 0, null, 1));
        _columnsWorkouts.put("distance", new v0.f_2.a_2("distance", "REAL", false, 0, null, 1));
        _columnsWorkouts.put("elevationGain", new v0.f_2.a_2("elevationGain", "REAL", false, 0, null, 1));
        _columnsWorkouts.put("isPublished", new v0.f_2.a_2("isPublished", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("athleteId", new v0.f_2.a_2("athleteId", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("isUnassigned", new v0.f_2.a_2("isUnassigned", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("type", new v0.f_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("hasCompletion", new v0.f_2.a_2("hasCompletion", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsWorkouts.put("id", new v0.f_2.a_2("id", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("order", new v0.f_2.a_2("order", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("description", new v0.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsWorkouts.put("name", new v0.f_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsWorkouts.put("addedById", new v0.f_2.a_2("addedById", "INTEGER", true, 0, null, 1));
        _columnsWorkouts.put("calendarDateStr", new v0.f_2.a_2("calendarDateStr", "TEXT", true, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysWorkouts = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesWorkouts = new HashSet<v0.f_2.d_2>(1);
        _indicesWorkouts.add(new v0.f_2.d_2("index_workouts_id_connectionId_addedFromScreen", true, Arrays.asList("id","connectionId","addedFromScreen")));
        final v0.f_2 _infoWorkouts = new v0.f_2("workouts", _columnsWorkouts, _foreignKeysWorkouts, _indicesWorkouts);
        final v0.f_2 _existingWorkouts = v0.f_2.a(_db, "workouts");
        if (! _infoWorkouts.equals(_existingWorkouts)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "workouts(pl.ixtevel.galretra.data.database.entities.calendar.WorkoutEntity).\n"
                  + " Expected:\n" + _infoWorkouts + "\n"
                  + " Found:\n" + _existingWorkouts);
        }
        final HashMap<String, v0.f_2.a_2> _columnsWorkoutCompletions = new HashMap<String, v0.f_2.a_2>(27);
        _columnsWorkoutCompletions.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsWorkoutCompletions.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("addedFromScreen", new v0.f_2.a_2("addedFromScreen", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("id", new v0.f_2.a_2("id", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("workoutId", new v0.f_2.a_2("workoutId", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("duration", new v0.f_2.a_2("duration", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("distance", new v0.f_2.a_2("distance", "REAL", false, 0, null, 1));
        _columnsWorkoutCompletions.put("workoutUrl", new v0.f_2.a_2("workoutUrl", "TEXT", false, 0, null, 1));
        _columnsWorkoutCompletions.put("likes", new v0.f_2.a_2("likes", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("postWorkoutComment", new v0.f_2.a_2("postWorkoutComment", "TEXT", false, 0, null, 1));
        _columnsWorkoutCompletions.put("state", new v0.f_2.a_2("state", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("quality", new v0.f_2.a_2("quality", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("effort", new v0.f_2.a_2("effort", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("avgHeartRate", new v0.f_2.a_2("avgHeartRate", "REAL", false, 0, null, 1));
        _columnsWorkoutCompletions.put("maxHeartRate", new v0.f_2.a_2("maxHeartRate", "REAL", false, 0, null, 1));
        _columnsWorkoutCompletions.put("isPersonalBest", new v0.f_2.a_2("isPersonalBest", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("elevationGain", new v0.f_2.a_2("elevationGain", "REAL", false, 0, null, 1));
        _columnsWorkoutCompletions.put("distanceEquivalence", new v0.f_2.a_2("distanceEquivalence", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("hasWorkoutFile", new v0.f_2.a_2("hasWorkoutFile", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("valbeNiaCalculationType", new v0.f_2.a_2("valbeNiaCalculationType", "INTEGER", true, 0, null, 1));
        _columnsWorkoutCompletions.put("valbeNia", new v0.f_2.a_2("valbeNia", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("intensity", new v0.f_2.a_2("intensity", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("maxPower", new v0.f_2.a_2("maxPower", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("normalizedPower", new v0.f_2.a_2("normalizedPower", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("thresholdPower", new v0.f_2.a_2("thresholdPower", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("power", new v0.f_2.a_2("power", "INTEGER", false, 0, null, 1));
        _columnsWorkoutCompletions.put("sportType", new v0.f_2.a_2("sportType", "TEXT", false, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysWorkoutCompletions = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesWorkoutCompletions = new HashSet<v0.f_2.d_2>(1);
        _indicesWorkoutCompletions.add(new v0.f_2.d_2("index_workout_completions_id_connectionId_addedFromScreen", true, Arrays.asList("id","connectionId","addedFromScreen")));
        final v0.f_2 _infoWorkoutCompletions = new v0.f_2("workout_completions", _columnsWorkoutCompletions, _foreignKeysWorkoutCompletions, _indicesWorkoutCompletions);
        final v0.f_2 _existingWorkoutCompletions = v0.f_2.a(_db, "workout_completions");
        if (! _infoWorkoutCompletions.equals(_existingWorkoutCompletions)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "workout_completions(pl.ixtevel.galretra.data.database.entities.calendar.QuavaBexEntity).\n"
                  + " Expected:\n" + _infoWorkoutCompletions + "\n"
                  + " Found:\n" + _existingWorkoutCompletions);
        }
        final HashMap<String, v0.f_2.a_2> _columnsNotes = new HashMap<String, v0.f_2.a_2>(9);
        _columnsNotes.put("isPrivate", new v0.f_2.a_2("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsNotes.put("id", new v0.f_2.a_2("id", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("order", new v0.f_2.a_2("order", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("description", new v0.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsNotes.put("name", new v0.f_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsNotes.put("addedById", new v0.f_2.a_2("addedById", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("calendarDateStr", new v0.f_2.a_2("calendarDateStr", "TEXT", true, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysNotes = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesNotes = new HashSet<v0.f_2.d_2>(1);
        _indicesNotes.add(new v0.f_2.d_2("index_notes_id_connectionId", true, Arrays.asList("id","connectionId")));
        final v0.f_2 _infoNotes = new v0.f_2("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final v0.f_2 _existingNotes = v0.f_2.a(_db, "notes");
        if (! _infoNotes.equals(_existingNotes)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "notes(pl.ixtevel.galretra.data.database.entities.calendar.NoteEntity).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        final HashMap<String, v0.f_2.a_2> _columnsEvents = new HashMap<String, v0.f_2.a_2>(14);
        _columnsEvents.put("place", new v0.f_2.a_2("place", "TEXT", false, 0, null, 1));
        _columnsEvents.put("timeFrom", new v0.f_2.a_2("timeFrom", "TEXT", true, 0, null, 1));
        _columnsEvents.put("timeTo", new v0.f_2.a_2("timeTo", "TEXT", false, 0, null, 1));
        _columnsEvents.put("isPrivate", new v0.f_2.a_2("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("athleteFullname", new v0.f_2.a_2("athleteFullname", "TEXT", false, 0, null, 1));
        _columnsEvents.put("eventConnectionId", new v0.f_2.a_2("eventConnectionId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsEvents.put("id", new v0.f_2.a_2("id", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("order", new v0.f_2.a_2("order", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("description", new v0.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsEvents.put("name", new v0.f_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsEvents.put("addedById", new v0.f_2.a_2("addedById", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("calendarDateStr", new v0.f_2.a_2("calendarDateStr", "TEXT", true, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysEvents = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesEvents = new HashSet<v0.f_2.d_2>(1);
        _indicesEvents.add(new v0.f_2.d_2("index_events_id", true, Arrays.asList("id")));
        final v0.f_2 _infoEvents = new v0.f_2("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final v0.f_2 _existingEvents = v0.f_2.a(_db, "events");
        if (! _infoEvents.equals(_existingEvents)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "events(pl.ixtevel.galretra.data.database.entities.calendar.EventEntity).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        final HashMap<String, v0.f_2.a_2> _columnsHealth = new HashMap<String, v0.f_2.a_2>(16);
        _columnsHealth.put("fatigue", new v0.f_2.a_2("fatigue", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("illness", new v0.f_2.a_2("illness", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("pains", new v0.f_2.a_2("pains", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("emoji", new v0.f_2.a_2("emoji", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("sleep", new v0.f_2.a_2("sleep", "INTEGER", false, 0, null, 1));
        _columnsHealth.put("weight", new v0.f_2.a_2("weight", "INTEGER", false, 0, null, 1));
        _columnsHealth.put("restingHR", new v0.f_2.a_2("restingHR", "INTEGER", false, 0, null, 1));
        _columnsHealth.put("minRestingHR", new v0.f_2.a_2("minRestingHR", "INTEGER", false, 0, null, 1));
        _columnsHealth.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsHealth.put("id", new v0.f_2.a_2("id", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("order", new v0.f_2.a_2("order", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("description", new v0.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsHealth.put("name", new v0.f_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsHealth.put("addedById", new v0.f_2.a_2("addedById", "INTEGER", true, 0, null, 1));
        _columnsHealth.put("calendarDateStr", new v0.f_2.a_2("calendarDateStr", "TEXT", true, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysHealth = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesHealth = new HashSet<v0.f_2.d_2>(1);
        _indicesHealth.add(new v0.f_2.d_2("index_health_id_connectionId", true, Arrays.asList("id","connectionId")));
        final v0.f_2 _infoHealth = new v0.f_2("health", _columnsHealth, _foreignKeysHealth, _indicesHealth);
        final v0.f_2 _existingHealth = v0.f_2.a(_db, "health");
        if (! _infoHealth.equals(_existingHealth)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "health(pl.ixtevel.galretra.data.database.entities.calendar.HealthEntity).\n"
                  + " Expected:\n" + _infoHealth + "\n"
                  + " Found:\n" + _existingHealth);
        }
        final HashMap<String, v0.f_2.a_2> _columnsAthletes = new HashMap<String, v0.f_2.a_2>(12);
        _columnsAthletes.put("uid", new v0.f_2.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsAthletes.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", false, 0, null, 1));
        _columnsAthletes.put("lastActive", new v0.f_2.a_2("lastActive", "TEXT", false, 0, null, 1));
        _columnsAthletes.put("actionsCount", new v0.f_2.a_2("actionsCount", "INTEGER", false, 0, null, 1));
        _columnsAthletes.put("commentsCount", new v0.f_2.a_2("commentsCount", "INTEGER", false, 0, null, 1));
        _columnsAthletes.put("isFavourite", new v0.f_2.a_2("isFavourite", "INTEGER", true, 0, null, 1));
        _columnsAthletes.put("email", new v0.f_2.a_2("email", "TEXT", true, 0, null, 1));
        _columnsAthletes.put("fullname", new v0.f_2.a_2("fullname", "TEXT", true, 0, null, 1));
        _columnsAthletes.put("phone", new v0.f_2.a_2("phone", "TEXT", false, 0, null, 1));
        _columnsAthletes.put("isFirstLogin", new v0.f_2.a_2("isFirstLogin", "INTEGER", true, 0, null, 1));
        _columnsAthletes.put("photoUrl", new v0.f_2.a_2("photoUrl", "TEXT", false, 0, null, 1));
        _columnsAthletes.put("newsletterAgreement", new v0.f_2.a_2("newsletterAgreement", "INTEGER", true, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysAthletes = new HashSet<v0.f_2.b_2>(0);
        // athletes has no secondary index, so an empty set is expected; an extra index in the file
        // would fail this check.
        final HashSet<v0.f_2.d_2> _indicesAthletes = new HashSet<v0.f_2.d_2>(0);
        final v0.f_2 _infoAthletes = new v0.f_2("athletes", _columnsAthletes, _foreignKeysAthletes, _indicesAthletes);
        final v0.f_2 _existingAthletes = v0.f_2.a(_db, "athletes");
        if (! _infoAthletes.equals(_existingAthletes)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "athletes(pl.ixtevel.galretra.data.database.entities.athlete.AthleteEntity).\n"
                  + " Expected:\n" + _infoAthletes + "\n"
                  + " Found:\n" + _existingAthletes);
        }
        final HashMap<String, v0.f_2.a_2> _columnsActiveWidgets = new HashMap<String, v0.f_2.a_2>(2);
        _columnsActiveWidgets.put("dashboardWidgetType", new v0.f_2.a_2("dashboardWidgetType", "INTEGER", true, 0, null, 1));
        _columnsActiveWidgets.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysActiveWidgets = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesActiveWidgets = new HashSet<v0.f_2.d_2>(0);
        final v0.f_2 _infoActiveWidgets = new v0.f_2("active_widgets", _columnsActiveWidgets, _foreignKeysActiveWidgets, _indicesActiveWidgets);
        final v0.f_2 _existingActiveWidgets = v0.f_2.a(_db, "active_widgets");
        if (! _infoActiveWidgets.equals(_existingActiveWidgets)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "active_widgets(pl.ixtevel.galretra.data.database.entities.dashboard.ActiveWidgetsEntity).\n"
                  + " Expected:\n" + _infoActiveWidgets + "\n"
                  + " Found:\n" + _existingActiveWidgets);
        }
        final HashMap<String, v0.f_2.a_2> _columnsDashboardData = new HashMap<String, v0.f_2.a_2>(3);
        // connectionId is both the sole key and NOT NULL, which is why it carries key position 1
        // here.
        _columnsDashboardData.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 1, null, 1));
        _columnsDashboardData.put("rtff", new v0.f_2.a_2("rtff", "INTEGER", true, 0, null, 1));
        _columnsDashboardData.put("rtffChange", new v0.f_2.a_2("rtffChange", "INTEGER", true, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysDashboardData = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesDashboardData = new HashSet<v0.f_2.d_2>(0);
        final v0.f_2 _infoDashboardData = new v0.f_2("dashboard_data", _columnsDashboardData, _foreignKeysDashboardData, _indicesDashboardData);
        final v0.f_2 _existingDashboardData = v0.f_2.a(_db, "dashboard_data");
        if (! _infoDashboardData.equals(_existingDashboardData)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "dashboard_data(pl.ixtevel.galretra.data.database.entities.dashboard.DashboardDataEntity).\n"
                  + " Expected:\n" + _infoDashboardData + "\n"
                  + " Found:\n" + _existingDashboardData);
        }
        final HashMap<String, v0.f_2.a_2> _columnsBoardPosts = new HashMap<String, v0.f_2.a_2>(9);
        _columnsBoardPosts.put("id", new v0.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBoardPosts.put("name", new v0.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsBoardPosts.put("dateUpdated", new v0.f_2.a_2("dateUpdated", "TEXT", true, 0, null, 1));
        _columnsBoardPosts.put("likesCount", new v0.f_2.a_2("likesCount", "INTEGER", true, 0, null, 1));
        _columnsBoardPosts.put("description", new v0.f_2.a_2("description", "TEXT", true, 0, null, 1));
        _columnsBoardPosts.put("isNew", new v0.f_2.a_2("isNew", "INTEGER", false, 0, null, 1));
        _columnsBoardPosts.put("authorFullName", new v0.f_2.a_2("authorFullName", "TEXT", true, 0, null, 1));
        _columnsBoardPosts.put("authorId", new v0.f_2.a_2("authorId", "INTEGER", true, 0, null, 1));
        _columnsBoardPosts.put("fromDashboard", new v0.f_2.a_2("fromDashboard", "INTEGER", true, 0, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysBoardPosts = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesBoardPosts = new HashSet<v0.f_2.d_2>(0);
        final v0.f_2 _infoBoardPosts = new v0.f_2("board_posts", _columnsBoardPosts, _foreignKeysBoardPosts, _indicesBoardPosts);
        final v0.f_2 _existingBoardPosts = v0.f_2.a(_db, "board_posts");
        if (! _infoBoardPosts.equals(_existingBoardPosts)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "board_posts(pl.ixtevel.galretra.data.database.entities.boardpost.BoardPostEntity).\n"
                  + " Expected:\n" + _infoBoardPosts + "\n"
                  + " Found:\n" + _existingBoardPosts);
        }
        final HashMap<String, v0.f_2.a_2> _columnsTrainingCycleStats = new HashMap<String, v0.f_2.a_2>(8);
        _columnsTrainingCycleStats.put("dateFrom", new v0.f_2.a_2("dateFrom", "TEXT", true, 0, null, 1));
        _columnsTrainingCycleStats.put("valbeNia", new v0.f_2.a_2("valbeNia", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStats.put("periodType", new v0.f_2.a_2("periodType", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStats.put("dateTo", new v0.f_2.a_2("dateTo", "TEXT", true, 0, null, 1));
        _columnsTrainingCycleStats.put("elevationGain", new v0.f_2.a_2("elevationGain", "REAL", true, 0, null, 1));
        _columnsTrainingCycleStats.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStats.put("cycleType", new v0.f_2.a_2("cycleType", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStats.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysTrainingCycleStats = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesTrainingCycleStats = new HashSet<v0.f_2.d_2>(1);
        _indicesTrainingCycleStats.add(new v0.f_2.d_2("index_training_cycle_stats_connectionId_cycleType", true, Arrays.asList("connectionId","cycleType")));
        final v0.f_2 _infoTrainingCycleStats = new v0.f_2("training_cycle_stats", _columnsTrainingCycleStats, _foreignKeysTrainingCycleStats, _indicesTrainingCycleStats);
        final v0.f_2 _existingTrainingCycleStats = v0.f_2.a(_db, "training_cycle_stats");
        if (! _infoTrainingCycleStats.equals(_existingTrainingCycleStats)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "training_cycle_stats(pl.ixtevel.galretra.data.database.entities.reports.TrainingCycleStatsEntity).\n"
                  + " Expected:\n" + _infoTrainingCycleStats + "\n"
                  + " Found:\n" + _existingTrainingCycleStats);
        }
        final HashMap<String, v0.f_2.a_2> _columnsTrainingCycleStatsDetailed = new HashMap<String, v0.f_2.a_2>(10);
        _columnsTrainingCycleStatsDetailed.put("plannedDistance", new v0.f_2.a_2("plannedDistance", "REAL", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("doneDistance", new v0.f_2.a_2("doneDistance", "REAL", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("doneDuration", new v0.f_2.a_2("doneDuration", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("name", new v0.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("plannedDuration", new v0.f_2.a_2("plannedDuration", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("order", new v0.f_2.a_2("order", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("type", new v0.f_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("cycleType", new v0.f_2.a_2("cycleType", "INTEGER", true, 0, null, 1));
        _columnsTrainingCycleStatsDetailed.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysTrainingCycleStatsDetailed = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesTrainingCycleStatsDetailed = new HashSet<v0.f_2.d_2>(1);
        _indicesTrainingCycleStatsDetailed.add(new v0.f_2.d_2("index_training_cycle_stats_detailed_connectionId_cycleType", true, Arrays.asList("connectionId","cycleType")));
        final v0.f_2 _infoTrainingCycleStatsDetailed = new v0.f_2("training_cycle_stats_detailed", _columnsTrainingCycleStatsDetailed, _foreignKeysTrainingCycleStatsDetailed, _indicesTrainingCycleStatsDetailed);
        final v0.f_2 _existingTrainingCycleStatsDetailed = v0.f_2.a(_db, "training_cycle_stats_detailed");
        if (! _infoTrainingCycleStatsDetailed.equals(_existingTrainingCycleStatsDetailed)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "training_cycle_stats_detailed(pl.ixtevel.galretra.data.database.entities.reports.TrainingCycleStatsDetailedEntity).\n"
                  + " Expected:\n" + _infoTrainingCycleStatsDetailed + "\n"
                  + " Found:\n" + _existingTrainingCycleStatsDetailed);
        }
        final HashMap<String, v0.f_2.a_2> _columnsCustomStatsData = new HashMap<String, v0.f_2.a_2>(4);
        _columnsCustomStatsData.put("chartStatsType", new v0.f_2.a_2("chartStatsType", "INTEGER", true, 0, null, 1));
        _columnsCustomStatsData.put("data", new v0.f_2.a_2("data", "REAL", false, 0, null, 1));
        _columnsCustomStatsData.put("connectionId", new v0.f_2.a_2("connectionId", "INTEGER", true, 0, null, 1));
        _columnsCustomStatsData.put("primaryKey", new v0.f_2.a_2("primaryKey", "INTEGER", true, 1, null, 1));
        final HashSet<v0.f_2.b_2> _foreignKeysCustomStatsData = new HashSet<v0.f_2.b_2>(0);
        final HashSet<v0.f_2.d_2> _indicesCustomStatsData = new HashSet<v0.f_2.d_2>(0);
        final v0.f_2 _infoCustomStatsData = new v0.f_2("custom_stats_data", _columnsCustomStatsData, _foreignKeysCustomStatsData, _indicesCustomStatsData);
        final v0.f_2 _existingCustomStatsData = v0.f_2.a(_db, "custom_stats_data");
        if (! _infoCustomStatsData.equals(_existingCustomStatsData)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "custom_stats_data(pl.ixtevel.galretra.data.database.entities.reports.CustomStatsDataEntity).\n"
                  + " Expected:\n" + _infoCustomStatsData + "\n"
                  + " Found:\n" + _existingCustomStatsData);
        }
        // Reached only when all thirteen tables matched.
        return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void e(w0.b_2 _db) {
      }
    }, "081a9a9999f8d8c5b617db054aa51305", "5e2d05090c1195cc34aa29504f6159de");
    // The builder takes the context and database name from the configuration and attaches the open
    // callback above; the factory in the configuration then creates the helper.
    final w0.c_2.b_2 _sqliteConfig = w0.c_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final w0.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public ActiveWidgetsDao activeWidgetsDao() {
    if (_activeWidgetsDao != null) {
      return _activeWidgetsDao;
    } else {
      synchronized(this) {
        if(_activeWidgetsDao == null) {
          _activeWidgetsDao = new ActiveWidgetsDaoImpl(this);
        }
        return _activeWidgetsDao;
      }
    }
  }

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
}

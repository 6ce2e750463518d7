package pl.ixtevel.galretra.data.database;

import androidx.room.RoomDatabase;

import app.athlete.dao.AthleteDao;
import app.dashboard.storage.ActiveWidgetDao;
import app.dashboard.storage.DashboardDataDao;
import app.data.dao.EventDao;
import app.data.dao.HealthDao;
import app.data.dao.NoteDao;
import app.data.dao.QuavaBexDao;
import app.data.dao.WorkoutDao;
import app.db.BoardPostDao;
import app.settings.SettingDao;
import statsdao.CustomStatsDao;
import statsdao.CycleStatsDao;
import statsdao.CycleStatsDetailedDao;

/**
 * The app's local Room database (schema version 4). No annotation processor runs in this build:
 * the committed {@link AppDatabase_Impl} is the implementation, and
 * {@code Room.databaseBuilder(context, AppDatabase.class, name)} loads it by its name.
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * AppDatabase_Impl must override every abstract accessor here; adding, renaming or dropping
     * one needs the same change there, since nothing regenerates that class.
     */
    public abstract SettingDao settingDao();

    public abstract WorkoutDao workoutDao();

    public abstract QuavaBexDao quavaBexDao();

    public abstract NoteDao noteDao();

    public abstract EventDao eventDao();

    public abstract HealthDao healthDao();

    public abstract AthleteDao athleteDao();

    public abstract ActiveWidgetDao activeWidgetsDao();

    public abstract DashboardDataDao dashboardDataDao();

    public abstract BoardPostDao boardPostDao();

    /**
     * trainingCycleStatsDao and cycleStatsDao both return a CycleStatsDao.
     */
    public abstract CycleStatsDao trainingCycleStatsDao();

    public abstract CycleStatsDao cycleStatsDao();

    public abstract CycleStatsDetailedDao cycleStatsDetailedDao();

    public abstract CustomStatsDao customStatsDao();
}

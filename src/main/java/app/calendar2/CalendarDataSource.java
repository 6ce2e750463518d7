package app.calendar2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import api.ApiObserver;

import app.network.ApiErrorListener;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.requests.ActivityRequest;
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.models.responses.Comment;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.WorkoutActivity;

import kotlin.Unit;

/**
 * Data contract for the calendar screens: the athlete list, the selected athlete and calendar
 * entries.
 */
public interface CalendarDataSource {

    LiveData<ArrayList<Athlete>> observeAthletes();
    LiveData<Integer> observeCurrentAthleteId();
    /**
     * Entries are grouped in a TreeMap, so keys iterate in natural String order rather than
     * insertion order.
     */
    LiveData<TreeMap<String, LinkedList<CalendarEntryWrapper>>> observeCalendarEntries();

    void loadAthletes(CompositeDisposable disposables, AthleteListListener listener, boolean forceRefresh);
    void selectAthlete(Athlete athlete);
    void selectAthleteId(int athleteId);
    Integer getAthleteIdByName(String name);
    Athlete getAthleteById(Integer athleteId);

    void refreshAthleteCalendar(CalendarResponseListener calendarResponseListener, String token, int athleteId, CompositeDisposable disposables, Context context, boolean markUnread);
    void reloadAthleteCalendar(CalendarResponseListener calendarResponseListener, String token, int athleteId, CompositeDisposable disposables, Context context, boolean markUnread);
    void loadAthleteCalendar(CalendarResponseListener calendarResponseListener, String token, int athleteId, CompositeDisposable disposables, Context context, boolean markUnread);
    void getAthleteCalendar(boolean markUnread, CalendarResponseListener calendarResponseListener, CompositeDisposable disposables, Context context, Function0<Unit> onDone, DateTime profileDateOfBirth);

    void refreshCalendar();
    void clearCache();

    LinkedList<CalendarEntryWrapper> getEntriesForWeek(int weekIndex);
    List<CalendarEntryWrapper> getEntriesForKey(String selectedDate);
    List<CalendarEntryWrapper> getEntriesByDate(String codedDate);
    int getWorkoutCountForDay(int dayIndex);
    CalendarEntryWrapper findEntry(String selectedDate, int position);

    ArrayList<Workout> getWorkouts();
    ArrayList<Athlete> getAthletes();

    int getAthleteCount();

    void markEntryAsRead(String token, int position);
    void deleteEntry(int entryId);
    void removeEntryAt(int position);

    void addCalendarEntry(CalendarEntryRequest request, String token, int athleteId, Context context);
    void addComment(Comment comment, String token, int athleteId);
    void setEntryNote(String token, int athleteId);

    void submitActivity(ActivityRequest request);

    void getActivitiesList(WorkoutActivity.GetActivityListCallback callback, boolean refresh);

    void openWorkoutDetails(ApiObserver apiObserver, CompositeDisposable disposables, String workoutId, Context context);

    void syncWorkouts(boolean forceRefresh, ApiErrorListener errorListener, Context context, CompositeDisposable disposables);

    // Applies the default arguments selected by the bit mask.
    public static final class CalendarDataSourceDefaults {
        /**
         * Bit 2 marks refresh as omitted, so it becomes false. The callback has no default.
         */
        public static void getActivitiesListDefaults(CalendarDataSource calendarDataSource, WorkoutActivity.GetActivityListCallback getActivityListCallback, boolean z, int i, Object obj) {
            // A non-null last argument marks a super call with defaults, which is rejected here.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getActivitiesList");
            }
            if ((i & 2) != 0) {
                z = false;
            }
            calendarDataSource.getActivitiesList(getActivityListCallback, z);
        }

        /**
         * Only onDone and profileDateOfBirth have defaults. The other arguments are passed through
         * unchanged.
         */
        public static void getAthleteCalendarDefault(CalendarDataSource calendarDataSource, boolean z, CalendarResponseListener calendarResponseListener, CompositeDisposable disposables, Context context, Function0 function0, DateTime dateTime, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAthleteCalendar");
            }
            // Bit 16 marks onDone as omitted, and it is replaced by a do-nothing action.
            if ((i & 16) != 0) {
                function0 = NoOpCalendarAction.INSTANCE;
            }
            // Bit 32 marks profileDateOfBirth as omitted, so it becomes null.
            if ((i & 32) != 0) {
                dateTime = null;
            }
            calendarDataSource.getAthleteCalendar(z, calendarResponseListener, disposables, context, function0, dateTime);
        }
    }
}

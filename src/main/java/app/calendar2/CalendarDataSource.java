/*
 * Contract for the calendar screen's data: live data for athletes, comment count and a
 * string-keyed map of calendar entries, plus calls that load, look up and change athletes,
 * entries, comments and activities. Loading calls take a CompositeDisposable and a listener or
 * callback, so the caller ties requests to its own lifetime and is told of progress and errors.
 * The nested defaults class fills in optional arguments for two of those calls before delegating.
 * It rejects any non-null trailing object.
 */
package app.calendar2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import api.ReloadCallback;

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

public interface CalendarDataSource {

    LiveData<ArrayList<Athlete>> getAthletesLiveData();
    LiveData<Integer> getCommentsCountLiveData();
    /**
     * A TreeMap, so entries come back in sorted string order of their keys, each key holding a
     * LinkedList of its wrapped entries.
     */
    LiveData<TreeMap<String, LinkedList<CalendarEntryWrapper>>> getCalendarLiveData();

    void loadAthletes(CompositeDisposable disposables, AthleteListListener listener, boolean forceRefresh);
    void setSelectedAthleteId(int athleteId);
    int getSelectedAthleteId();
    ArrayList<Athlete> getAthletes();
    Athlete findAthlete(Integer connectionId);
    void updateAthlete(Athlete athlete);
    int getConnectionIdForUid(int userId);
    void clearActionsCount(int userId);

    /**
     * onDone and profileDateOfBirth are the two arguments getAthleteCalendarDefault can fill in,
     * with a no-op action and null.
     */
    void getAthleteCalendar(boolean markUnread, CalendarResponseListener calendarResponseListener, CompositeDisposable disposables, Context context, Function0<Unit> onDone, DateTime profileDateOfBirth);
    void loadMoreCalendar(boolean loadFirst, ApiErrorListener callback, Context context, CompositeDisposable disposables);
    void getCalendarForDate(ReloadCallback callback, CompositeDisposable disposables, String date, Context context);
    void loadWorkout(CalendarResponseListener listener, String date, int entryId, CompositeDisposable disposables, Context context, boolean isVisibleDate);
    void loadNote(CalendarResponseListener listener, String date, int entryId, CompositeDisposable disposables, Context context, boolean isVisibleDate);
    void loadHealth(CalendarResponseListener listener, String date, int entryId, CompositeDisposable disposables, Context context, boolean isVisibleDate);

    Integer findDatePosition(String date);
    LinkedList<CalendarEntryWrapper> getEntriesAtPosition(int position);
    LinkedList<CalendarEntryWrapper> getCalendarDay(String date);
    CalendarEntryWrapper getCalendarEntryForDate(String date, int entryId);
    List<CalendarEntryWrapper> getCompletedWorkouts(String date);
    List<CalendarEntryWrapper> getPendingWorkouts(String date);
    ArrayList<Workout> getAllWorkouts();

    void removeEntry(String date, int entryId);
    void markPublished(String date, int entryId);
    void addCommentToEntry(Comment comment, String date, int entryId);
    void confirmCalendarEntry(CalendarEntryRequest request, String date, int readCount, Context context);
    void clearComments();

    /**
     * refresh becomes false when the call goes through getActivitiesListDefaults with bit 2 set.
     */
    void getActivitiesList(WorkoutActivity.GetActivityListCallback callback, boolean refresh);
    void updateActivity(ActivityRequest request);
    void removeActivity(int index);
    void clearActivities();

    // Applies the default arguments selected by the bit mask.
    public static final class CalendarDataSourceDefaults {
        public static void getActivitiesListDefaults(CalendarDataSource calendarDataSource, WorkoutActivity.GetActivityListCallback getActivityListCallback, boolean z, int i, Object obj) {
            // A non-null final argument means a super call with defaults, which this target
            // rejects with UnsupportedOperationException before any default is applied.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getActivitiesList");
            }
            // Bit 2 marks refresh as omitted, so it becomes false; mask 0 passes the caller's
            // value through.
            if ((i & 2) != 0) {
                z = false;
            }
            calendarDataSource.getActivitiesList(getActivityListCallback, z);
        }

        public static void getAthleteCalendarDefault(CalendarDataSource calendarDataSource, boolean z, CalendarResponseListener calendarResponseListener, CompositeDisposable disposables, Context context, Function0 function0, DateTime dateTime, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAthleteCalendar");
            }
            // Bit 16 stands for onDone and bit 32 for the date of birth. Example: mask 48 calls
            // getAthleteCalendar with a no-op onDone and a null date, while mask 16 keeps the
            // supplied date.
            if ((i & 16) != 0) {
                function0 = NoOpCalendarAction.INSTANCE;
            }
            if ((i & 32) != 0) {
                dateTime = null;
            }
            calendarDataSource.getAthleteCalendar(z, calendarResponseListener, disposables, context, function0, dateTime);
        }
    }
}

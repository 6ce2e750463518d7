/*
 * Checks that calendar entries stored in the local database are served back when the device is
 * offline, limited to the loaded date range. The test signs a user in, stores a parsed calendar
 * response, waits for the database write and switches connectivity off. It then loads the athlete
 * calendar and inspects the LiveData map, which is keyed by dd-MM-yyyy dates.
 */
package app.calendar2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.FeatureFlags;
import app.util.JacksonMapper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.GetCalendarResponse;
import pl.ixtevel.galretra.models.responses.Session;

@RunWith(RobolectricTestRunner.class)
public class CalendarRepositoryImplTest {

    /**
     * The connectivity flag is static, so it is set back to online after each test, or later tests
     * would run offline.
     */
    @After
    public void online() {
        FeatureFlags.ConnectivityChecker.setConnected(true);
    }

    private static String note(int id, String name, DateTime date) {
        // The date is written as dd-MM-yyyy, the same pattern as the calendar map's keys read
        // below.
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"calendar_date\":\"" + date.toString("dd-MM-yyyy") + "\"}";
    }

    @Test
    public void storedEntriesAreReadBackOfflineForTheirDateRange() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getUserStore().setSession(new Session("token", 5, false, UserType.ATHLETE));
        // Connection id 3 is the one whose notes are queried at the database wait below.
        app.getUserStore().saveCurrentSelection(3, 5);
        CalendarRepositoryImpl repository = app.getDatabaseRepository();
        DateTime today = DateTime.now(), nextYear = today.plusYears(1);
        GetCalendarResponse response = JacksonMapper.getMapper().readValue("{\"notes\":[" + note(1, "Easy run", today) + ","
                + note(2, "Far away", nextYear) + "],\"workouts\":[],\"health\":[],\"events\":[]}", GetCalendarResponse.class);

        CalendarRepositoryImpl.storeCalendarResponseStatic(repository, response);
        // Storing runs off the test thread. The test blocks until the note query for connection 3
        // returns exactly one row before it goes offline.
        Ui.await(() -> app.getDatabase().noteDao().observeByConnectionId(3).subscribeOn(Schedulers.io()).blockingGet().size() == 1);

        // With connectivity off, the load can only be served from what was stored above.
        FeatureFlags.ConnectivityChecker.setConnected(false);
        boolean[] loaded = {false};
        repository.getAthleteCalendar(true, new CalendarResponseListener() {
            public void onCalendarError(ApiError error) {
            }

            public void onGetCalendarResponseSuccess(boolean force) {
                loaded[0] = true;
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }
        }, new CompositeDisposable(), app, () -> Unit.INSTANCE, null);
        // The success callback sets the flag that this waits for, so the LiveData holds the loaded
        // calendar afterwards.
        Ui.await(() -> loaded[0]);

        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendar = repository.getCalendarLiveData().getValue();
        boolean shown = false;
        // Today's key must exist; a missing key would make the loop throw on null.
        for (CalendarEntryWrapper row : calendar.get(today.toString("dd-MM-yyyy"))) {
            shown |= row.getNote() != null && "Easy run".equals(row.getNote().getName());
        }
        assertTrue(shown);
        // The note a year ahead was stored too but lies outside the loaded range, so it has no
        // key.
        assertFalse(calendar.containsKey(nextYear.toString("dd-MM-yyyy")));
    }
}

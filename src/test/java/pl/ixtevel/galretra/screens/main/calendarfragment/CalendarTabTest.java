package pl.ixtevel.galretra.screens.main.calendarfragment;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import androidx.viewpager2.widget.ViewPager2;

import app.calendar2.CalendarRepositoryImpl;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CalendarTabTest {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** Sends one action to the stub server as the signed-in user, as the app's API does. */
    private static void call(String method, String params) throws Exception {
        Session session = ((App) RuntimeEnvironment.getApplication()).getUserStore().getSession();
        HttpURLConnection http = (HttpURLConnection) new URL(TestApp.server().baseUrl() + "api/calendars").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("uid", String.valueOf(session.getUid()));
        http.setRequestProperty("token", session.getToken());
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"method\":\"" + method + "\",\"params\":" + params + "}").getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"result\""));
    }

    /** The texts of the shown day's page of the Calendar tab. */
    private static List<String> shownDay(MainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (page instanceof CalendarFragment && page.isResumed()) {
                return Ui.visibleTexts(page.getView().findViewById(R.id.calendarRV));
            }
        }
        return java.util.Collections.emptyList();
    }

    private static MainActivity openCalendar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCalendarSelected();
        return main;
    }

    @Test
    public void athleteSeesADaysEntriesOfEveryKindAndItsCycle() throws Exception {
        int uid = TestApp.signIn(UserType.ATHLETE, "cal1@example.com", "Cal One");
        String sunday = LocalDate.now().with(DayOfWeek.SUNDAY).format(DAY);
        call("add_workout", "{\"date\":\"" + sunday + "\",\"name\":\"Hill repeats\"}");
        call("add_non_workout_completion", "{\"date\":\"" + sunday + "\",\"name\":\"Morning ride\",\"duration\":3600}");
        call("add_note", "{\"date\":\"" + sunday + "\",\"name\":\"Felt strong\"}");
        call("add_health", "{\"date\":\"" + sunday + "\",\"description\":\"Slept well\"}");
        call("add_event", "{\"date\":\"" + sunday + "\",\"name\":\"Club meeting\",\"time_from\":\"18:00\"}");
        TestApp.server().seed("training_cycles", "{\"athlete_id\":" + uid + ",\"added_by_id\":" + uid + ",\"type\":2,\"name\":\"Spring base\","
                + "\"date_from\":\"" + LocalDate.now().minusDays(20).format(DAY) + "\",\"date_to\":\"" + LocalDate.now().plusDays(20).format(DAY) + "\"}");

        MainActivity main = openCalendar();
        Ui.await(() -> ((App) main.getApplication()).getDatabaseRepository().findDatePosition(sunday) != null);
        main.openCalendarDate(sunday, null);

        Ui.await(() -> shownDay(main).containsAll(List.of("Hill repeats", "Morning ride", "Felt strong", "Slept well", "Club meeting", "Spring base")));
    }

    @Test
    public void scrollingToTheLastLoadedDayLoadsTheNextWeek() throws Exception {
        TestApp.signIn(UserType.ATHLETE, "cal2@example.com", "Cal Two");
        MainActivity main = openCalendar();
        CalendarRepositoryImpl repository = ((App) main.getApplication()).getDatabaseRepository();
        Ui.await(() -> repository.getCalendarSize() > 0);
        String later = LocalDate.parse(repository.getCalendarLiveData().getValue().lastKey(), DAY).plusDays(3).format(DAY);
        call("add_note", "{\"date\":\"" + later + "\",\"name\":\"Race week plan\"}");

        ((ViewPager2) main.findViewById(R.id.dayPager)).setCurrentItem(repository.getCalendarSize() - 1, false);
        Ui.await(() -> repository.findDatePosition(later) != null);
        main.openCalendarDate(later, null);

        Ui.await(() -> shownDay(main).contains("Race week plan"));
    }
}

/*
 * Fetches widget data over the API and reads the signed-in user's details from a session store.
 * Each fetch wraps its request in a BaseRequest with an action name, retries failed calls and
 * reports to a callback. Athletes pass through a session-based filter first, and calendar results
 * yield their workouts. The other getters read the user id, connection id and user type straight
 * from the stored user data.
 */
package app.widget;

import android.annotation.SuppressLint;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.UserSessionStore;

import java.util.ArrayList;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.GetAthletesRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.models.responses.GetCalendarResponse;

public final class CoachRepository {
    private final GalreTraApi apiInterface;
    private final UserSessionStore sharedPrefs;

    public CoachRepository(GalreTraApi apiInterface, UserSessionStore sharedPrefs) {
        this.apiInterface = apiInterface;
        this.sharedPrefs = sharedPrefs;
    }

    @SuppressLint("CheckResult")
    public final void fetchAthletes(final AthletesCallback callback) {
        // retry(3L) resubscribes after up to three errors, so one call can make four attempts
        // before onError reaches the callback; the object returned by subscribeWith is not kept,
        // hence the CheckResult suppression.
        apiInterface.getAthletes(new BaseRequest<>("athletes_list", new GetAthletesRequest()))
                .retry(3L)
                .subscribeWith(new ApiCallback<ArrayList<Athlete>>() {
                    @Override
                    public void onResult(ArrayList<Athlete> result) {
                        // The raw list goes with the session store to
                        // Athlete.Companion.filterSuspended, and only its return value reaches the
                        // callback.
                        callback.onSuccess(Athlete.Companion.filterSuspended(getSharedPrefs(), result));
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error);
                    }
                });
    }

    public final int getConnectionId2() {
        Integer connectionId = sharedPrefs.getUserData().getConnectionId();
        // A missing connection id becomes 0 rather than null.
        return connectionId == null ? 0 : connectionId;
    }

    public final UserSessionStore getSharedPrefs() {
        return sharedPrefs;
    }

    public final int getUserId() {
        return sharedPrefs.getUserData().getUid();
    }

    @SuppressLint("CheckResult")
    public final void fetchCalendar(final WorkoutsCallback callback) {
        DateTime now = DateTime.now();
        // DateTime.now() uses the default time zone; this one day-month-year string fills both of
        // the first two request fields, and the athlete id comes from the session store.
        String formattedCurrentDate = now.toString("dd-MM-yyyy");
        GetCalendarRequest getWorkoutForTodayRequest = new GetCalendarRequest(
                formattedCurrentDate,
                formattedCurrentDate,
                sharedPrefs.getCurrentAthleteId(),
                false);
        apiInterface.getCalendar(new BaseRequest<>("get_calendar_entries", getWorkoutForTodayRequest))
                .retry(3L)
                .subscribeWith(new ApiCallback<GetCalendarResponse>() {
                    @Override
                    public void onResult(GetCalendarResponse result) {
                        callback.onSuccess(result.getWorkouts());
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error);
                    }
                });
    }

    public final boolean isAthlete() {
        // Compared by identity with the enum constant; for any other type, both isAthlete and
        // isTrainer return false.
        return sharedPrefs.getUserData().getType() == UserType.ATHLETE;
    }

    public final boolean isTrainer() {
        return sharedPrefs.getUserData().getType() == UserType.TRAINER;
    }
}

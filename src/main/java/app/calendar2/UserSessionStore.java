/*
 * Contract for the logged-in user's stored state: session and user data, selected athlete and
 * connection ids, offline mode, push messages, saved workouts, and typed values kept under
 * PreferenceKey. The generic getters take their return type from the call site, so the caller
 * picks the type and must match what was stored under that key.
 */
package app.calendar2;

import java.util.ArrayList;

import app.notifications.PushNotificationMessage;

import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.UserData;
import pl.ixtevel.galretra.models.responses.Workout;

public interface UserSessionStore {
    void setOfflineMode(boolean offlineMode);

    void setCalendarType(PushNotificationMessage pushNotificationMessage);

    void saveWorkouts(ArrayList<Workout> workouts);

    boolean isLoggedIn();

    Session getSession();

    UserData getUserData();
    Integer getUserId();
    UserType getUserType();
    Integer[] getAthleteIds();
    Integer getCurrentWorkoutId();
    Integer getCurrentAthleteId();
    Integer getSelectedAthleteId();

    void setSession(Session session);
    /**
     * Takes the current and the selected athlete id together, matching getCurrentAthleteId and
     * getSelectedAthleteId.
     */
    void setAthleteIds(Integer currentAthleteId, Integer selectedAthleteId);

    <T> T getValue(PreferenceKey key);
    <T> T getValueOrDefault(PreferenceKey key, T defaultValue);
    <T> void putValue(PreferenceKey key, T value);
    void removeValue(PreferenceKey key);

    <T> void saveCurrentPayload(T payload);

    /**
     * Three clearing calls are declared separately; which stored values each one removes is up to
     * the implementation.
     */
    void clearSession();
    void clearPreferences();
    void clearSessionData();
    boolean isFirstLogin();

    void saveCurrentSelection(Integer coachParentId, Integer athleteId);
    Integer getCurrentConnectionId();
    <T> void save(T value);
    boolean hasSessionToken();
    Integer[] getConnectionIds();
    Integer getAthleteIdToSelect();
    void clearAthleteIdToSelect();
    <T> void put(PreferenceKey key, T value);
    <T> T get(PreferenceKey key);
    <T> T getOrDefault(PreferenceKey key, T value);
    void remove(PreferenceKey key);
    void savePushMessage(PushNotificationMessage pushNotificationMessage);
    void clearPushMessage();
    void saveWorkoutReminders(ArrayList<Workout> workouts);
    boolean getShowSuspendedAthletes();
    void setShowSuspendedAthletes(boolean show);
}

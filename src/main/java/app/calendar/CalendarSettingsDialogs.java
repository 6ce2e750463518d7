/*
 * Chooses, configures and shows the settings dialog for one calendar entry. The variant depends on
 * the session's user type. A trainer gets the trainer variant, which is given the entry's date
 * string. Everyone else, including the case with no store or no session, gets an athlete variant
 * picked by whether the entry falls on today or earlier. A CalendarSettingsListener then routes
 * the dialog's item callbacks to MainActivity for that entry, and the dialog is shown from the
 * fragment's child fragment manager; callers reach this through the static Companion instance.
 */
package app.calendar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.calendar2.UserSessionStore;
import app.settings2.SettingsDialog;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.screens.main.MainActivity;

public final class CalendarSettingsDialogs {

    public static final class Companion {
        private Companion() {}

        public final void showCalendarSettings(@NonNull final Fragment fragment, @NonNull final MainActivity mainActivity,
                                               @Nullable final UserSessionStore userSessionStore, @NonNull final CalendarEntryWrapper calendarEntryWrapper,
                                               boolean dateChangeRequested) {

            SettingsDialog settingsDialog;
            // Stays null when the store or its session is missing, which sends the call to the
            // athlete branch.
            UserType userType = null;
            if (userSessionStore != null) {
                Session session = userSessionStore.getSession();
                if (session != null) {
                    userType = session.getType();
                }
            }
            if (userType == UserType.TRAINER) {
                // The trainer variant receives the entry date string.
                settingsDialog = SettingsDialog.Factory.create(SettingsDialog.FragmentType.TRAINER_CALENDAR_FRAGMENT_SETTINGS, new java.util.ArrayList<>(), calendarEntryWrapper.getCalendarDateStr(), false);
            } else {
                // Past dates and today share the athlete-today variant; only future dates get the
                // plain athlete variant.
                if (calendarEntryWrapper.isDateBeforeTodayOrToday()) {
                    settingsDialog = SettingsDialog.Factory.create(SettingsDialog.FragmentType.ATHLETE_TODAY_CALENDAR_FRAGMENT_SETTINGS, new java.util.ArrayList<>(), null, false);
                } else {
                    settingsDialog = SettingsDialog.Factory.create(SettingsDialog.FragmentType.ATHLETE_CALENDAR_FRAGMENT_SETTINGS, new java.util.ArrayList<>(), null, false);
                }
            }
            settingsDialog.setCallback(new CalendarSettingsListener(mainActivity, calendarEntryWrapper));
            settingsDialog.setDateChangeRequested(dateChangeRequested);
            settingsDialog.show(fragment.getChildFragmentManager(), "SettingsDialog");
        }
    }

    public static final Companion Companion = new Companion();
}

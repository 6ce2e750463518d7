/*
 * Turns the SettingsView.HeaderSection callbacks fired by the settings dialog into MainActivity
 * actions on one calendar entry. Callbacks that carry an action forward the stored wrapper, or its
 * date string, to the activity: external-app syncs, list and form openers, details, expand and
 * selection. The rest hand off to the interface's DefaultImpls with no entry involved. Which
 * action a callback triggers is set only by its body, so check the body before moving a dialog
 * item to another callback.
 */
package app.calendar;

import app.listaction.ListAction;
import app.settings2.SettingsView;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.SettingsItemData;
import pl.ixtevel.galretra.models.enums.ExternalApp;
import pl.ixtevel.galretra.screens.main.MainActivity;

public final class CalendarSettingsListener implements SettingsView.HeaderSection {
    final MainActivity activity;
    /**
     * Both fields are fixed at construction, so every forwarded action targets the same entry the
     * dialog was opened for.
     */
    final CalendarEntryWrapper wrapper;

    /**
     * Package-private: instances are made within app.calendar, as CalendarSettingsDialogs does
     * once per dialog.
     */
    CalendarSettingsListener(MainActivity activity, CalendarEntryWrapper calendarEntryWrapper) {
        this.activity = activity;
        this.wrapper = calendarEntryWrapper;
    }

    @Override
    public void refresh() {
        activity.refreshCalendarEntry(wrapper);
    }

    @Override
    public void retry() {
        SettingsView.HeaderSection.DefaultImpls.retry(this);
    }

    @Override
    public void cancel() {
        SettingsView.HeaderSection.DefaultImpls.cancel(this);
    }

    @Override
    public void confirm() {
        // Each of confirm, saveChanges, onBackPressed, onResume and cancelPolar passes this entry
        // to syncWithExternalApp with a different ExternalApp; this one picks GARMIN.
        activity.syncWithExternalApp(wrapper, ExternalApp.GARMIN);
    }

    /**
     * Confirms the calendar entry. No SettingsDialog item is routed to it (it is not a SettingsView method).
     */
    public void confirmCalendarEntry() {
        activity.confirmCalendarEntry(wrapper);
    }

    @Override
    public void discardChanges() {
        SettingsView.HeaderSection.DefaultImpls.discardChanges(this);
    }

    /**
     * Cancels the calendar entry. No SettingsDialog item is routed to it (it is not a SettingsView method).
     */
    public void cancelCalendarEntry() {
        activity.cancelCalendarEntry(wrapper);
    }

    @Override
    public void openMenu() {
        SettingsView.HeaderSection.DefaultImpls.openMenu(this);
    }

    @Override
    public void closeMenu() {
        SettingsView.HeaderSection.DefaultImpls.closeMenu(this);
    }

    /**
     * The "Add event" item: opens the event form for the given date.
     */
    @Override
    public void showMessage(String date) {
        activity.openTrainerEvent(date, null);
    }

    @Override
    public void showProgress() {
        SettingsView.HeaderSection.DefaultImpls.showProgress(this);
    }

    @Override
    public void hideProgress() {
        SettingsView.HeaderSection.DefaultImpls.hideProgress(this);
    }

    @Override
    public void hideEmpty() {
        SettingsView.HeaderSection.DefaultImpls.hideEmpty(this);
    }

    @Override
    public void disableInput() {
        // Opens the ADD_WORKOUT_PLAN list action keyed by the entry's date string.
        activity.openListAction(ListAction.ADD_WORKOUT_PLAN, wrapper.getCalendarDateStr());
    }

    @Override
    public void showEmpty() {
        SettingsView.HeaderSection.DefaultImpls.showEmpty(this);
    }

    /**
     * Polar sync for this entry; selectTab calls this, so both routes issue the same request.
     */
    public void cancelPolar() {
        activity.syncWithExternalApp(wrapper, ExternalApp.POLAR);
    }

    @Override
    public void showLoading() {
        SettingsView.HeaderSection.DefaultImpls.showLoading(this);
    }

    @Override
    public void openDetails() {
        activity.openEntryDetails(wrapper);
    }

    /**
     * SettingsDialog sends "add workout manually" (an unplanned workout on this day) here.
     */
    @Override
    public void closeDetails() {
        // Passes only the date string, so the form receives the day but not the entry itself.
        activity.openNonQuavaBexForm(wrapper.getCalendarDateStr());
    }

    @Override
    public void hideLoading() {
        SettingsView.HeaderSection.DefaultImpls.hideLoading(this);
    }

    @Override
    public void showError() {
        SettingsView.HeaderSection.DefaultImpls.showError(this);
    }

    @Override
    public void expandSection() {
        activity.expandCalendarEntry(wrapper, null);
    }

    @Override
    public void clearError() {
        SettingsView.HeaderSection.DefaultImpls.clearError(this);
    }

    @Override
    public void showTitle(String s) {
        // The string argument is dropped, and DefaultImpls.showTitle receives only this listener;
        // showSubtitle does the same.
        SettingsView.HeaderSection.DefaultImpls.showTitle(this);
    }

    @Override
    public void clearSelection() {
        // Passes true, 0 and null alongside the entry; these are fixed for every call that comes
        // from the dialog.
        activity.selectCalendarEntry(wrapper, true, 0, null);
    }

    @Override
    public void showSubtitle(String s) {
        SettingsView.HeaderSection.DefaultImpls.showSubtitle(this);
    }

    @Override
    public void saveChanges() {
        activity.syncWithExternalApp(wrapper, ExternalApp.SUUNTO);
    }

    @Override
    public void showSettingsItem(SettingsItemData settingsItemData) {
        // The only delegating callback that forwards its argument to DefaultImpls.
        SettingsView.HeaderSection.DefaultImpls.showSettingsItem(this, settingsItemData);
    }

    /**
     * SettingsDialog sends the Strava item here.
     */
    @Override
    public void onBackPressed() {
        activity.syncWithExternalApp(wrapper, ExternalApp.STRAVA);
    }

    /**
     * SettingsDialog sends the Google Fit item here.
     */
    @Override
    public void onResume() {
        activity.syncWithExternalApp(wrapper, ExternalApp.GOOGLE_FIT);
    }

    /**
     * SettingsDialog sends the Polar item here.
     */
    @Override
    public void selectTab() {
        cancelPolar();
    }
}

/*
 * Reacts to the system locale change broadcast by calling clearCalendar on the app's calendar
 * repository. It acts only when the receiving context is a MainActivity whose application is App;
 * with any other context, a null intent or another action, it does nothing.
 */
package app.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import app.calendar2.CalendarRepositoryImpl;

import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.screens.main.MainActivity;

public final class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // areEqual treats a null intent or null action as a non-match instead of throwing.
        if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), "android.intent.action.LOCALE_CHANGED")) {
            MainActivity mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
            Application application = null;
            if(mainActivity != null) {
                application = mainActivity.getApplication();
            }
            App app = application instanceof App ? (App) application : null;
            if (app != null) {
                CalendarRepositoryImpl calendarRepository = app.getDatabaseRepository();
                if (calendarRepository != null) {
                    calendarRepository.clearCalendar();
                }
            }
        }
    }
}

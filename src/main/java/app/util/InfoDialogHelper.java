/*
 * Shows an info dialog at most once per preference key, keeping a shown flag in the app's user
 * session store.
 */
package app.util;

import androidx.fragment.app.FragmentActivity;

import app.calendar2.PreferenceKey;
import app.calendar2.UserSessionStore;
import app.dialog.InfoDecisionDialog;

import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.models.enums.DialogStyle;
import pl.ixtevel.galretra.models.enums.DialogType;

public class InfoDialogHelper {

    public static void showInfoOnce(FragmentActivity activity, String title, String message, PreferenceKey key) {
        if (activity == null) return;
        UserSessionStore sessionStore = ((App)activity.getApplication()).getUserStore();
        boolean isInfoShown = sessionStore.getOrDefault(key, Boolean.FALSE);
        if (!isInfoShown) {
            InfoDecisionDialog.factory.show(activity.getSupportFragmentManager(), DialogStyle.INFO, DialogType.INFO, title, message, null, null, null, true);
            // The flag is written right after show is requested, so any later call with the same
            // key shows nothing, whether or not the dialog was dismissed.
            sessionStore.put(key, Boolean.TRUE);
        }
    }
}

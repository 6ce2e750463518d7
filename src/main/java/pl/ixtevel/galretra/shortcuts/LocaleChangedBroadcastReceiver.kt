/*
 * On any broadcast it receives, re-runs the shortcut refresh, whose update step reads the labels
 * again; the intent is ignored and the application context must be App.
 */
package pl.ixtevel.galretra.shortcuts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import pl.ixtevel.galretra.App

class LocaleChangedBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        ShortcutHelper.refreshShortcuts(context, (context.applicationContext as App).userStore)
    }
}

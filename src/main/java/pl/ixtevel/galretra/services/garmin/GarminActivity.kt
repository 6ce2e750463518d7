/*
 * Takes an incoming redirect link, relays its Uri by local broadcast only when the link's host is
 * the Garmin redirect host, and then closes.
 */
package pl.ixtevel.galretra.services.garmin

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import pl.ixtevel.galretra.R

class GarminActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleRedirect()
    }

    private fun handleRedirect() {
        // A missing intent or data gives a null host, which never equals the string, so nothing is
        // sent and the activity still finishes.
        val host = intent?.data?.host
        if (host == getString(R.string.garmin_redirect_host)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GARMIN_INTENT_ACTION").putExtra("GARMIN_DATA", intent.data))
        }
        finish()
    }
}

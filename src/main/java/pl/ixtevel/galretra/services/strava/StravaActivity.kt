/*
 * Handles a redirect link by sending its Uri under STRAVA_DATA as a local broadcast when the host
 * is the Strava redirect host, closing itself afterwards.
 */
package pl.ixtevel.galretra.services.strava

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import pl.ixtevel.galretra.R

class StravaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleRedirect()
    }

    private fun handleRedirect() {
        // Null data yields a null host, which cannot match the resource string, so this case
        // closes without broadcasting.
        val host = intent?.data?.host
        if (host == getString(R.string.strava_redirect_host)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("STRAVA_INTENT_ACTION").putExtra("STRAVA_DATA", intent.data))
        }
        finish()
    }
}

/*
 * Receives a redirect link and passes its Uri to in-process receivers through a local broadcast
 * when the host matches the Polar redirect host, then finishes.
 */
package pl.ixtevel.galretra.services.polar

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import pl.ixtevel.galretra.R

class PolarActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleRedirect()
    }

    private fun handleRedirect() {
        // With no data the host is null and fails the comparison, so only finish runs and no
        // broadcast goes out.
        val host = intent?.data?.host
        if (host == getString(R.string.polar_redirect_host)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("POLAR_INTENT_ACTION").putExtra("POLAR_DATA", intent.data))
        }
        finish()
    }
}

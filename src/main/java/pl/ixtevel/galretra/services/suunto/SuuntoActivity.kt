/*
 * Accepts a redirect link, broadcasts its Uri within the process when the host equals the Suunto
 * redirect host, and finishes on every path.
 */
package pl.ixtevel.galretra.services.suunto

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import pl.ixtevel.galretra.R

class SuuntoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleRedirect()
    }

    private fun handleRedirect() {
        // If the intent carries no data the host is null, so the check fails and the activity only
        // closes.
        val host = intent?.data?.host
        if (host == getString(R.string.suunto_redirect_host)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("SUUNTO_INTENT_ACTION").putExtra("SUUNTO_DATA", intent.data))
        }
        finish()
    }
}

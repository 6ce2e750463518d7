package pl.ixtevel.galretra.services.coros

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import pl.ixtevel.galretra.R

class CorosActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forwardCorosData()
    }

    // Passes the Coros redirect data on to the app via a local broadcast, then closes.
    private fun forwardCorosData() {
        // Only redirects whose host matches the Coros intent host are forwarded; any other data is
        // dropped silently.
        if (intent?.data?.host == getString(R.string.coros_intent_host)) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("COROS_INTENT_ACTION").putExtra("COROS_DATA", intent.data))
        }

        // Finishes in every case, so this activity never stays on screen, even without matching
        // data.
        finish()
    }


}

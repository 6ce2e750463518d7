/*
 * Forwards a redirect Uri, delivered by broadcast, to the ExternalAppFragment held by the main
 * activity. Intents that are null or carry another action are ignored; otherwise the Uri is read
 * from the STRAVA_DATA extra and handed to the fragment found under the tag ExternalAppFragment.
 */
package app.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.externalapps.ExternalAppFragment;

import pl.ixtevel.galretra.screens.main.MainActivity;

public final class StravaReceiver extends BroadcastReceiver {
    /**
     * Gives access to the fragment manager each time a broadcast arrives, so the fragment is
     * looked up fresh on every call.
     */
    private final MainActivity activity;

    static {
        new Companion(null);
    }

    public StravaReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // areEqual accepts null on both sides, so a null intent falls through to the early return
        // without a null dereference.
        if (!Intrinsics.areEqual(intent == null ? null : intent.getAction(), "STRAVA_INTENT_ACTION")) {
            return;
        }
        // The Uri is null when the extra is absent, and it is passed on as it is.
        Uri data = (Uri) intent.getParcelableExtra("STRAVA_DATA");
        ExternalAppFragment externalAppFragment = null;
        Fragment fragment = this.activity.getSupportFragmentManager().findFragmentByTag("ExternalAppFragment");
        // instanceof is false for null, so a missing fragment or one of another type leaves the
        // broadcast unhandled.
        if (fragment instanceof ExternalAppFragment) {
            externalAppFragment = (ExternalAppFragment)fragment;
        }
        if (externalAppFragment != null) {
            externalAppFragment.handleRedirect(data);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

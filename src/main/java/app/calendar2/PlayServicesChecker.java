/*
 * Records whether Google Play services are usable; checkPlayServices asks once, and later reads
 * need no Context.
 */
package app.calendar2;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import kotlin.jvm.internal.Intrinsics;

public final class PlayServicesChecker {
    public static final PlayServicesChecker INSTANCE = new PlayServicesChecker();
    /**
     * Stays false until checkPlayServices runs, so reads before that report unavailable.
     */
    private static boolean playServicesAvailable = false;

    private PlayServicesChecker() {}

    public final boolean isPlayServicesAvailable() {
        return playServicesAvailable;
    }

    public final void checkPlayServices(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only a status of 0 counts as available; any other code stores false.
        playServicesAvailable =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }
}

/*
 * Chooses a network monitor by API level when constructed and passes onStateChanged to it;
 * register, unregister and isEnabled just call start, stop and isConnected on that monitor.
 * ConnectivityChecker is a separate static flag that only changes through setConnected.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Watches the network while registered: isEnabled() tells whether the device is online, and the
 * process-wide ConnectivityChecker keeps the last known state for code that has no monitor.
 */
public final class FeatureFlags {
    public static final ConnectivityChecker connectivityChecker = new ConnectivityChecker();

    private final NetworkMonitor monitor;

    public FeatureFlags(Context context, Function1<? super Boolean, Unit> onStateChanged) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 24 (N) and above use ConnectivityNetworkMonitor; older versions use
        // ConnectivityMonitor, which also receives the context.
        monitor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new ConnectivityNetworkMonitor(manager, onStateChanged)
                : new ConnectivityMonitor(context, manager, onStateChanged);
    }

    public boolean isEnabled() {
        return monitor.isConnected();
    }

    public void register() {
        monitor.start();
    }

    public void unregister() {
        monitor.stop();
    }

    public static final class ConnectivityChecker {
        /**
         * Volatile, so a value written on one thread is seen by readers on other threads. It
         * starts true, so reads before any setConnected report connected.
         */
        private static volatile boolean connected = true;

        public static void setConnected(boolean isConnected) {
            connected = isConnected;
        }

        public static boolean isConnected() {
            return connected;
        }

        /**
         * Returns the same flag as isConnected.
         */
        public static boolean isOnline() {
            return connected;
        }
    }
}

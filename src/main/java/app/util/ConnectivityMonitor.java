/*
 * Tracks network connectivity through the platform's connectivity-change broadcast. start
 * registers an inner receiver on the given context, and stop unregisters it. On each broadcast the
 * receiver queries the active network, stores the answer in FeatureFlags.ConnectivityChecker and
 * then forwards it to the optional callback given to the constructor.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectivityMonitor implements NetworkMonitor {
    private final Context context;

    private final ConnectivityManager connectivityManager;

    private final ConnectivityReceiver receiver;

    /**
     * onStateChanged is not null-checked. A null callback only skips the notification step in the
     * receiver.
     */
    public ConnectivityMonitor(Context context, ConnectivityManager cm, Function1<? super Boolean, Unit> onStateChanged) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cm, "cm");
        this.context = context;
        this.connectivityManager = cm;
        this.receiver = new ConnectivityReceiver(onStateChanged);
    }

    @Override
    public void start() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(this.receiver, filter);
    }

    @Override
    public boolean isConnected() {
        // A missing active network counts as disconnected, while a network that is still
        // connecting counts as connected.
        NetworkInfo activeNetwork = this.connectivityManager.getActiveNetworkInfo();
        return activeNetwork == null ? false : activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void stop() {
        // Must follow a matching start, because unregistering a receiver that is not registered
        // makes the platform throw IllegalArgumentException.
        this.context.unregisterReceiver(this.receiver);
    }

    private final class ConnectivityReceiver extends BroadcastReceiver {
        private final Function1<Boolean, Unit> callback;

        public ConnectivityReceiver(Function1<? super Boolean, Unit> callback) {
            super();
            this.callback = (Function1<Boolean, Unit>) callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            // The broadcast's extras are ignored. The state is read again from ConnectivityManager
            // through the outer instance, and the shared flag is set before the callback runs.
            boolean isNetworkAvailable = ConnectivityMonitor.this.isConnected();
            FeatureFlags.ConnectivityChecker.setConnected(isNetworkAvailable);
            Function1<Boolean, Unit> function1 = this.callback;
            if (function1 != null) {
                function1.invoke(isNetworkAvailable);
            }
        }
    }
}

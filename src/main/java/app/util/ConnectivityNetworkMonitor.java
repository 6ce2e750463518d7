/*
 * Tracks whether the device has a default network by registering a callback with
 * ConnectivityManager between start and stop. Each callback event updates the activeNetwork field
 * and pushes the same state into FeatureFlags.ConnectivityChecker. It then notifies the optional
 * listener with true or false. isConnected only reads activeNetwork, and stop unregisters the same
 * callback object that start registered.
 */
package app.util;

import android.net.ConnectivityManager;
import android.net.Network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConnectivityNetworkMonitor implements NetworkMonitor {
    private final DefaultNetworkCallback callback;
    private final ConnectivityManager connectivityManager;

    /**
     * Written from the connectivity callback and read by isConnected, hence volatile. Null means
     * there is no default network.
     */
    public volatile Network activeNetwork;

    /**
     * Inner class so its events can write the outer monitor's activeNetwork.
     */
    private final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
        private final Function1<Boolean, Unit> listener;

        public DefaultNetworkCallback(Function1<? super Boolean, Unit> function1) {
            this.listener = (Function1<Boolean, Unit>) function1;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            ConnectivityNetworkMonitor.this.activeNetwork = network;
            FeatureFlags.ConnectivityChecker.setConnected(true);
            Function1<Boolean, Unit> function1 = this.listener;
            // The listener may be null, in which case only the field and the flag are updated.
            if (function1 != null) {
                function1.invoke(Boolean.TRUE);
            }
        }

        /**
         * Unavailable and lost both clear the network and report false, so the listener cannot
         * tell the two cases apart.
         */
        @Override
        public void onUnavailable() {
            super.onUnavailable();
            ConnectivityNetworkMonitor.this.activeNetwork = null;
            FeatureFlags.ConnectivityChecker.setConnected(false);
            Function1<Boolean, Unit> function1 = this.listener;
            if (function1 != null) {
                function1.invoke(Boolean.FALSE);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            ConnectivityNetworkMonitor.this.activeNetwork = null;
            FeatureFlags.ConnectivityChecker.setConnected(false);
            Function1<Boolean, Unit> function1 = this.listener;
            if (function1 != null) {
                function1.invoke(Boolean.FALSE);
            }
        }
    }

    @Override
    public void start() {
        // Until this runs, activeNetwork stays null, so isConnected returns false even when a
        // network exists.
        this.connectivityManager.registerDefaultNetworkCallback(this.callback);
    }

    @Override
    public boolean isConnected() {
        return this.activeNetwork != null;
    }

    @Override
    public void stop() {
        this.connectivityManager.unregisterNetworkCallback(this.callback);
    }

    public ConnectivityNetworkMonitor(ConnectivityManager connectivityManager, Function1<? super Boolean, Unit> listener) {
        this.connectivityManager = connectivityManager;
        this.callback = new DefaultNetworkCallback(listener);
    }
}

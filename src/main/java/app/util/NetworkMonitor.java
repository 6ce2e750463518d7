/*
 * Contract for a connectivity watcher that is started and stopped explicitly and reports its last
 * known state through isConnected.
 */
package app.util;

public interface NetworkMonitor {
    void start();

    void stop();

    boolean isConnected();
}

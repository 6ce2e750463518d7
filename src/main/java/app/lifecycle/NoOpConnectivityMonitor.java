/*
 * Implements ConnectivityMonitor while declaring no members or behavior of its own.
 */
package app.lifecycle;

final class NoOpConnectivityMonitor implements ConnectivityMonitor {
}

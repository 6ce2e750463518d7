/*
 * Keeps a started flag and a destroyed flag that is never reset, and forwards start, stop and
 * destroy events to listeners it holds weakly. A listener added late is told the current state at
 * once, so it never misses the state it joined in.
 */
package app.lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import tools.Util;

class LifecycleListenerManager implements LifecycleListenerRegistry {
    /**
     * Weak keys let a listener be garbage collected without a call to removeListener.
     */
    private final Set<ConnectivityState> listeners =
            Collections.newSetFromMap(new WeakHashMap<ConnectivityState, Boolean>());

    private boolean isStarted;
    private boolean isDestroyed;

    @Override
    public void addListener(ConnectivityState listener) {
        listeners.add(listener);

        // Destroyed outranks started; a listener added before any start gets onStop.
        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(ConnectivityState listener) {
        listeners.remove(listener);
    }

    void onDestroy() {
        isDestroyed = true;
        for (ConnectivityState lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    void onStart() {
        isStarted = true;
        for (ConnectivityState lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    void onStop() {
        isStarted = false;
        for (ConnectivityState lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }
}

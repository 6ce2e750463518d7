package app.lifecycle;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import request.Request;

import tools.Util;

/**
 * Starts, pauses and restarts a set of requests. While paused, requests are cleared and parked in
 * pendingRequests.
 */
public class RequestTracker {

    /**
     * Weakly held, so tracking alone does not keep a request alive. pendingRequests holds strong
     * references to parked ones.
     */
    private final Set<Request> requests =
            Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
    private final List<Request> pendingRequests = new ArrayList<>();

    private boolean isPaused;

    /**
     * Starts tracking the given request.
     */
    public void runRequest(Request request) {
        requests.add(request);
        if (!isPaused) {
            request.begin();
        } else {
            // Cleared and parked rather than begun; resumeRequests starts it later.
            request.clear();
            if (Log.isLoggable("RequestTracker", Log.VERBOSE)) {
                Log.v("RequestTracker", "Paused, delaying request");
            }
            pendingRequests.add(request);
        }
    }

    /**
     * Stops tracking the given request.
     */
    public boolean cancelRequest(Request request) {
        return removeRequest(request, true);
    }

    private boolean removeRequest(Request request, boolean isSafeToRecycle) {
        // It can be possible for the same request to be queued up in multiple collections.
        boolean isOwnedByUs = false;
        if (request == null) {
            // If a request has been nulled out, it's safe for us to say we've successfully removed it
            // and that it was owned by us.
            return true;
        } else {
            isOwnedByUs = requests.remove(request);
        }
        // Can't break above  so that this is always executed.
        isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
        if (isOwnedByUs) {
            request.clear();
            // clearRequests passes false, so it clears requests without recycling them. Only
            // cancelRequest recycles.
            if (isSafeToRecycle) {
                request.recycle();
            }
        }
        return isOwnedByUs;
    }

    /**
     * Cancels all requests and clears their resources.
     */
    public void clearRequests() {
        for (Request request : Util.getSnapshot(requests)) {
            removeRequest(request, false /*isSafeToRecycle*/);
        }
        pendingRequests.clear();
    }

    /**
     * Clears all running requests and queues them as pending.
     */
    public void pauseRequests() {
        isPaused = true;
        for (Request request : Util.getSnapshot(requests)) {
            // Only running requests are parked. Incomplete ones that are not running stay
            // unqueued, but resumeRequests still starts them.
            if (request.isRunning()) {
                request.clear();
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Clears every request that is neither complete nor cleared and starts it again,
     * or queues it as pending while paused.
     */
    public void restartRequests() {
        for (Request request : Util.getSnapshot(requests)) {
            // Complete and already-cleared requests are left alone.
            if (!request.isComplete() && !request.isCleared()) {
                request.clear();
                if (!isPaused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }

    /**
     * Starts every request that is neither complete nor running and drops the pending queue.
     */
    public void resumeRequests() {
        // Walks the tracked set rather than pendingRequests. Parked requests are still in that set
        // because the list keeps them reachable, so clearing the list afterwards loses nothing.
        isPaused = false;
        for (Request request : Util.getSnapshot(requests)) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        pendingRequests.clear();
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
    }
}

/*
 * Stand-in for the Google Fit client (com.google.android.gms:play-services-fitness), which is not
 * served here. Only the members app.workout2.GoogleFitIntegration calls are provided.
 * With no Fit service to ask, a session read returns the sessions a test supplied (none by
 * default) that start within the request's interval.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

public class SessionsClient {

    /** The sessions the device's Fit store holds, with their data sets. */
    private static final Map<Session, List<DataSet>> SESSIONS = new LinkedHashMap<>();

    SessionsClient() {
    }

    /** Puts a session into the device's Fit store (for tests). */
    public static synchronized void supply(Session session, List<DataSet> dataSets) {
        SESSIONS.put(session, dataSets);
    }

    public Task<SessionReadResponse> readSession(SessionReadRequest request) {
        Map<Session, List<DataSet>> found = new LinkedHashMap<>();
        synchronized (SessionsClient.class) {
            for (Map.Entry<Session, List<DataSet>> e : SESSIONS.entrySet()) {
                long start = e.getKey().getStartTime(TimeUnit.MILLISECONDS);
                if (start >= request.getStartTime(TimeUnit.MILLISECONDS) && start <= request.getEndTime(TimeUnit.MILLISECONDS)) found.put(e.getKey(), e.getValue());
            }
        }
        // Returns an already completed task, unlike Google Fit, whose task completes later once
        // the service answers.
        return Tasks.forResult(new SessionReadResponse(found));
    }
}

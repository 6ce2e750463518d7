/*
 * Stand-in for the Google Fit client (com.google.android.gms:play-services-fitness), which is not
 * served here. Only the members app.workout2.GoogleFitIntegration calls are provided.
 * The sessions found and, per session, the data sets read for it.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SessionReadResponse {
    private final Map<Session, List<DataSet>> dataSets;

    public SessionReadResponse(Map<Session, List<DataSet>> dataSets) {
        this.dataSets = dataSets;
    }

    public List<Session> getSessions() {
        return new ArrayList<>(dataSets.keySet());
    }

    /**
     * An unknown session gives an empty list here; Google Fit throws.
     */
    public List<DataSet> getDataSet(Session session) {
        List<DataSet> list = dataSets.get(session);
        return list == null ? Collections.emptyList() : list;
    }
}

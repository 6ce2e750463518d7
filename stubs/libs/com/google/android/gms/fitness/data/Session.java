/*
 * Stand-in for the Google Fit client (com.google.android.gms:play-services-fitness), which is not
 * served here. Only the members app.workout2.GoogleFitIntegration calls are provided.
 * A recorded activity period: times are kept in milliseconds.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Built with a public constructor rather than Session.Builder. Calling getActiveTime when no
 * active time is set fails on unboxing null, where Google Fit throws IllegalStateException.
 */
public final class Session {
    private final String identifier;
    private final String name;
    private final String description;
    private final String activity;
    private final String appPackageName;
    private final long startMillis;
    private final long endMillis;
    private final Long activeTimeMillis;

    public Session(String identifier, String name, String description, String activity, String appPackageName,
                   long startMillis, long endMillis, Long activeTimeMillis) {
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.activity = activity;
        this.appPackageName = appPackageName;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.activeTimeMillis = activeTimeMillis;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getActivity() {
        return activity;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public boolean hasActiveTime() {
        return activeTimeMillis != null;
    }

    public long getActiveTime(TimeUnit timeUnit) {
        return timeUnit.convert(activeTimeMillis, TimeUnit.MILLISECONDS);
    }
}

/*
 * Sends usage analytics through FlurryAgent. init configures the agent with the application, then
 * trackEvent logs named events, identifyUser sets a hashed user id and setUserProperty sets
 * key-value properties. The enabled flag gates every call, but the constructor fixes it at true,
 * so all calls reach the agent. Event and property keys are the enum constant names, because none
 * of the enums overrides toString.
 */
package app.analytics;

import com.flurry.android.FlurryAgent;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.App;

import app.util.ViewUtilsKt;

public final class AnalyticsTracker {
    private final App app;
    private final boolean enabled;

    public enum CustomEvent {
        RacesView,
        MessageSend,
        BoardAdd,
        BoardView,
        HealthAdd
    }

    public enum UserProperty {
        UserType,
        Adoption,
        Settings
    }

    public enum UserRole {
        Coach,
        Athlete,
        SingleAthlete
    }

    public enum UserLifecycle {
        NewUser,
        AdoptedUser,
        OldUser
    }

    public AnalyticsTracker(App app) {
        Intrinsics.checkNotNullParameter(app, "app");
        this.app = app;
        this.enabled = true;
    }

    public final void init() {
        if (this.enabled) {
            // Turns the agent's own log output off and asks it to capture uncaught exceptions.
            new FlurryAgent.Builder().withLogEnabled(false).withCaptureUncaughtExceptions(true).build(this.app, "YOUR_ANALYTICS_API_KEY");
        }
    }

    public final void trackEvent(CustomEvent customEvent) {
        Intrinsics.checkNotNullParameter(customEvent, "customEvent");
        if (this.enabled) {
            FlurryAgent.logEvent(customEvent.toString());
        }
    }

    public final void identifyUser(String email, int userId) {
        Intrinsics.checkNotNullParameter(email, "email");
        if (this.enabled) {
            // Only the value that createUserHash builds from email and userId is passed, not the
            // email itself.
            FlurryAgent.setUserId(ViewUtilsKt.createUserHash(email, userId));
        }
    }

    public final void setUserProperty(UserProperty userProperty, String value) {
        Intrinsics.checkNotNullParameter(userProperty, "userProperty");
        Intrinsics.checkNotNullParameter(value, "value");
        if (this.enabled) {
            FlurryAgent.UserProperties.set(userProperty.toString(), value);
        }
    }
}

/*
 * Stand-in for the Google Fit client (com.google.android.gms:play-services-fitness), which is not
 * served here. Only the members app.workout2.GoogleFitIntegration calls are provided.
 * Without the Fit service on the device the sessions client reads nothing.
 */
package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {

    private Fitness() {
    }

    public static SessionsClient getSessionsClient(Activity activity, GoogleSignInAccount account) {
        // Ignores the activity and account; the real client is bound to both.
        return new SessionsClient();
    }
}

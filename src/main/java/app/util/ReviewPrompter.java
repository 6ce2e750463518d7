/*
 * Shows the Play in-app review prompt once a set time has passed since install. scheduleReview
 * reads the stored install time and, if AppConfig's trial duration has elapsed, posts a delayed
 * task on the main thread. That task requests review info, and the review flow is launched only if
 * the lifecycle owner is still resumed when the info arrives. Nothing is shown when Play services
 * are unavailable, the activity is null or no install time is stored.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.calendar2.AppPreferences;
import app.calendar2.PlayServicesChecker;
import app.calendar2.PreferenceKey;
import app.config.AppConfig;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import pl.ixtevel.galretra.App;

public final class ReviewPrompter {

    public static final Companion companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        private static final void requestReview(final Activity activity,
                final LifecycleOwner lifecycleOwner) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lifecycleOwner, "$lifecycleOwner");
            // With no activity there is no context for the review manager, so the request is
            // skipped.
            if (activity == null) {
                return;
            }

            ReviewManager manager = ReviewManagerFactory.create(activity);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(manager, "create(activity)");

            // Only the success result is listened for, so if the info request fails no prompt
            // appears.
            manager.requestReviewFlow().addOnSuccessListener((info) -> launchIfResumed(lifecycleOwner, manager, activity, info));
        }

        private static final void launchIfResumed(final LifecycleOwner lifecycleOwner,
                final ReviewManager manager, final Activity activity,
                final ReviewInfo info) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lifecycleOwner, "$lifecycleOwner");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manager, "$manager");

            // The user may have left the screen during the delay or while the info was loading, so
            // the flow is launched only while the owner is at least RESUMED.
            if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                manager.launchReviewFlow(activity, info);
            }
        }

        /**
         * The delay is in milliseconds, as postDelayed expects.
         */
        public final void scheduleReview(final LifecycleOwner lifecycleOwner,
                final Activity activity, final long delay) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
            if (!PlayServicesChecker.INSTANCE.isPlayServicesAvailable()) {
                return;
            }
            Long time;
            Application application = activity != null ? activity.getApplication() : null;
            App app = application instanceof App ? (App) application : null;
            AppPreferences userStore = app != null ? app.getUserStore() : null;
            if (userStore != null) {
                Object obj = userStore.getValue(PreferenceKey.INSTALL_TIME_AFTER_BUILD_164);

                // A missing value gives null, which skips the prompt below.
                time = (Long) obj;
            } else {
                time = null;
            }

            // Only prompt once the configured delay since install has passed
            if (time != null && time + AppConfig.getTrialDuration() <= System.currentTimeMillis()) {
                // For example, with install time T and trial duration D, scheduling happens only
                // when the current time is at least T + D. requestReview then runs on the main
                // thread delay ms later.
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> requestReview(activity, lifecycleOwner), delay);
            }
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}

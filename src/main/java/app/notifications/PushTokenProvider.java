/*
 * Fetches the Firebase instance ID token asynchronously and reports it through one of two
 * callbacks. fetchToken starts the request, and onTokenTask runs when the task completes. It calls
 * exactly one callback: success with a non-null token, or failure otherwise.
 */
package app.notifications;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class PushTokenProvider {
    /**
     * Static holder, so fetchToken is called without an instance.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void fetchToken(Function1<? super String, Unit> onGetTokenSuccess, Function0<Unit> onGetTokenFail) {
            Intrinsics.checkNotNullParameter(onGetTokenSuccess, "onGetTokenSuccess");
            Intrinsics.checkNotNullParameter(onGetTokenFail, "onGetTokenFail");
            // Returns at once; the callbacks run later, when the task finishes.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> onTokenTask(onGetTokenFail, onGetTokenSuccess, task));
        }

        private static final void onTokenTask(Function0<Unit> onGetTokenFail, Function1<? super String, Unit> onGetTokenSuccess, Task<InstanceIdResult> task) {
            Intrinsics.checkNotNullParameter(onGetTokenFail, "$onGetTokenFail");
            Intrinsics.checkNotNullParameter(onGetTokenSuccess, "$onGetTokenSuccess");
            Intrinsics.checkNotNullParameter(task, "task");
            // A failed task is reported before getResult, which would throw on it.
            if (!task.isSuccessful()) {
                onGetTokenFail.invoke();
                return;
            }
            InstanceIdResult result = task.getResult();
            // Acts as a flag: it stays null when the result or its token is null, which routes to
            // the failure callback.
            Unit unit = null;
            if (result != null) {
                String token = result.getToken();
                if (token != null) {
                    onGetTokenSuccess.invoke(token);
                    unit = Unit.INSTANCE;
                }
            }
            if (unit == null) {
                onGetTokenFail.invoke();
            }
        }
    }
}

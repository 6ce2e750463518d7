package cookies;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayDeque;

import app.ui.BaseActivity;
import pl.ixtevel.galretra.models.responses.ApiError;

/**
 * Counts likes ("cookies") given by tapping a cookie icon. Each tap shows at once; taps made less
 * than SEND_DELAY_MS apart are reported to the listener as one batch. Batches are answered in the
 * order they were sent: a success keeps the oldest open batch, an error takes it back off the
 * count and shows the error.
 */
public final class CookiesCounter {
    private static final long SEND_DELAY_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sizes of sent batches still awaiting an answer, oldest first. Answers are matched by order,
     * not by requestKey.
     */
    private final ArrayDeque<Integer> sentBatches = new ArrayDeque<>();
    /**
     * One instance is kept so removeCallbacks can find the posted one.
     */
    private final Runnable sendPending = this::sendPending;
    private BaseActivity activity;
    private TextView counterView;
    private CookieListener listener;
    private int likesCount;
    private int pendingLikes;
    private int requestKey;

    public void attach(BaseActivity activity, ImageView cookieView, TextView counterView, int likesCount, CookieListener listener) {
        // Unsent taps, open batches and old views from a previous attach do not carry over.
        cancel();
        this.activity = activity;
        this.counterView = counterView;
        this.listener = listener;
        this.likesCount = likesCount;
        counterView.setText(String.valueOf(likesCount));
        cookieView.setOnClickListener(view -> onCookieClicked());
    }

    private void onCookieClicked() {
        pendingLikes++;
        // The shown count rises at once, before anything is sent.
        showLikes(likesCount + 1);
        handler.removeCallbacks(sendPending);
        // Each tap restarts the wait. Taps at 0, 0.5 and 1.2 s are sent as one batch of 3 at 2.2
        // s.
        handler.postDelayed(sendPending, SEND_DELAY_MS);
    }

    private void sendPending() {
        // After cancel there is no listener, so nothing is sent.
        if (pendingLikes == 0 || listener == null) {
            return;
        }
        int amount = pendingLikes;
        pendingLikes = 0;
        sentBatches.add(amount);
        // Incremented before use, so the first batch key is 1.
        listener.onCookieToggled(++requestKey, amount);
    }

    private void showLikes(int count) {
        likesCount = count;
        if (counterView != null) {
            counterView.setText(String.valueOf(count));
        }
        if (listener != null) {
            listener.onLikesChanged(count);
        }
    }

    /** The oldest open batch was saved (board posts). */
    public void onLikeSuccess(int requestKey) {
        sentBatches.poll();
    }

    /** The oldest open batch, of the given size, was saved (workouts). */
    public void onLikesUpdated(int likes) {
        sentBatches.poll();
    }

    /** The oldest open batch failed: its likes come off the count and the error is shown. */
    public void onLikeError(ApiError error) {
        // null when no batch is open; the count is then left as it is.
        Integer amount = sentBatches.poll();
        if (amount != null) {
            showLikes(likesCount - amount);
        }
        if (activity != null) {
            activity.showApiError(error);
        }
    }

    public void onError(ApiError error) {
        onLikeError(error);
    }

    /** Drops taps not sent yet and forgets the views, e.g. when the screen is closed. */
    public void cancel() {
        handler.removeCallbacks(sendPending);
        // The count no longer includes taps that were never sent.
        if (pendingLikes > 0) {
            likesCount -= pendingLikes;
            pendingLikes = 0;
        }
        sentBatches.clear();
        activity = null;
        counterView = null;
        listener = null;
    }
}

/*
 * Fills one board post row and reports its events to a BoardPostCallback. bind stores the
 * activity, post, own-post flag and callback in fields, then calls a fixed sequence of helpers
 * that read those fields. The own-post flag decides the row's layout. Own posts show a read count
 * with a plural label, get click listeners and have their cookie views hidden. Other posts show
 * the author name, a new-post dot and a cookie counter attached to the post's likes. The counter
 * is created lazily through CookieFactory, and the same counter is reused every time this holder
 * is bound.
 */
package app.board2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;

import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

import app.config.AppConfig;

import app.di.ResourceIds;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

import kotlin.text.StringsKt;

import cookies.CookieListener;
import cookies.CookiesCounter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.BoardPost;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BoardPostViewHolder extends RecyclerView.ViewHolder {
    /**
     * These four fields stay null until the first bind. The click and cookie listeners read them
     * later, so they always see the post most recently bound.
     */
    private BoardPost boardPost;
    private BoardPostCallback callback;
    /**
     * Holds one CookiesCounter per holder. It is created on the first getCookie call and handed
     * out again on every later bind.
     */
    private final Lazy<CookiesCounter> cookieHolder;
    private boolean isOwnPost;
    private BaseActivity listener;

    /**
     * Static bridge that lets the anonymous cookie listener reach the private getCookie.
     */
    public static final CookiesCounter access$getCookieFrom(BoardPostViewHolder boardPostViewHolder) {
        return boardPostViewHolder.getCookie();
    }

    public BoardPostViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.cookieHolder = LazyKt.lazy(CookieFactory.INSTANCE);
    }

    private final CookiesCounter getCookie() {
        return this.cookieHolder.getValue();
    }

    /**
     * Visibility 4 is View.INVISIBLE, so the cookie icon and counter keep their layout space while
     * hidden.
     */
    private final void hideCookie() {
        ((ImageView) this.itemView.findViewById(ResourceIds.postCookieIV)).setVisibility(4);
        ((TextView) this.itemView.findViewById(ResourceIds.postCookieCounterTV)).setVisibility(4);
    }

    /**
     * Other people's posts only. It tells the callback about the counter, then attaches the
     * counter to the row's icon and text with the post's current likes count. The listener it
     * passes keeps the model and the host in step.
     */
    private final void bindCookie() {
        if (this.isOwnPost) {
            return;
        }
        BoardPostCallback boardPostCallback = this.callback;
        if (boardPostCallback != null) {
            boardPostCallback.onCookieAttached(getCookie());
        }
        CookiesCounter cookie = getCookie();
        BaseActivity baseActivity = this.listener;
        ImageView postCookieIV = (ImageView) this.itemView.findViewById(ResourceIds.postCookieIV);
        Intrinsics.checkNotNullExpressionValue(postCookieIV, "itemView.postCookieIV");
        TextView postCookieCounterTV = (TextView) this.itemView.findViewById(ResourceIds.postCookieCounterTV);
        Intrinsics.checkNotNullExpressionValue(postCookieCounterTV, "itemView.postCookieCounterTV");
        BoardPost boardPost = this.boardPost;
        Intrinsics.checkNotNull(boardPost);
        cookie.attach(baseActivity, postCookieIV, postCookieCounterTV, boardPost.getLikesCount(), new CookieListener() {
            @Override
            public void onLikesChanged(int likesCount) {
                BoardPost boardPost2 = BoardPostViewHolder.this.getBoardPost();
                Intrinsics.checkNotNull(boardPost2);
                // Writes the new count back into the post, so a later bindLikesCount on this post
                // shows the updated number.
                boardPost2.setLikesCount(likesCount);
            }

            @Override
            public void onCookieToggled(int athleteBoardPostId, int likesAmount) {
                BoardPostCallback callback = BoardPostViewHolder.this.getCallback();
                if (callback != null) {
                    BoardPost boardPost2 = BoardPostViewHolder.this.getBoardPost();
                    Intrinsics.checkNotNull(boardPost2);
                    // Forwards the toggle to the host with this post's id, the ids and amount the
                    // counter reported, and the counter itself.
                    callback.onCookieToggled(boardPost2.getId(), athleteBoardPostId, likesAmount, BoardPostViewHolder.access$getCookieFrom(BoardPostViewHolder.this));
                }
            }
        });
    }

    private final void bindAuthorName() {
        TextView textView = (TextView) this.itemView.findViewById(ResourceIds.postByNameTV);
        BoardPost boardPost = this.boardPost;
        textView.setText(boardPost == null ? null : boardPost.getAuthorFullName());
    }

    private final void bindLikesCount() {
        TextView textView = (TextView) this.itemView.findViewById(ResourceIds.postCookieCounterTV);
        BoardPost boardPost = this.boardPost;
        // With a bound post this shows its likes as a plain number.
        textView.setText(String.valueOf(boardPost == null ? null : Integer.valueOf(boardPost.getLikesCount())));
    }

    private final void bindDateUpdated() {
        BoardPost boardPost = this.boardPost;
        // Parses the UTC timestamp string with the app's UTC format, then moves it to the device's
        // default zone. For example, 12:00 UTC appears as 14:00 in a zone at UTC+2. ValueFormatter
        // then formats it for display.
        DateTime dateTimeWithZone = DateTime.parse(boardPost == null ? null : boardPost.getDateUpdated(), AppConfig.Companion.getUtcDateTimeFormat()).withZone(DateTimeZone.getDefault());
        TextView textView = (TextView) this.itemView.findViewById(ResourceIds.postDateTV);
        Intrinsics.checkNotNullExpressionValue(dateTimeWithZone, "dateUpdated");
        Context context = this.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        textView.setText(ValueFormatter.formatDateTime(dateTimeWithZone, context));
    }

    /**
     * Sets the description text and installs a movement method that turns links in it into
     * tappable links.
     */
    private final void bindDescription() {
        TextView textView = (TextView) this.itemView.findViewById(ResourceIds.postDescriptionTV);
        BoardPost boardPost = this.boardPost;
        textView.setText(boardPost == null ? null : boardPost.getDescription());
        ((TextView) this.itemView.findViewById(ResourceIds.postDescriptionTV)).setMovementMethod(BetterLinkMovementMethod.linkify(15, (TextView) this.itemView.findViewById(ResourceIds.postDescriptionTV)));
    }

    private final void bindName() {
        TextView textView = (TextView) this.itemView.findViewById(ResourceIds.postNameTV);
        BoardPost boardPost = this.boardPost;
        textView.setText(boardPost == null ? null : boardPost.getName());
    }

    /**
     * Only own posts get these listeners. Tapping the row and tapping the description both report
     * onPostClicked with the bound post.
     */
    private final void bindClickListeners() {
        if (!this.isOwnPost) {
            return;
        }
        final BoardPostViewHolder boardPostViewHolder = this;
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BoardPostViewHolder.onItemClick(boardPostViewHolder, view);
            }
        });
        ((TextView) this.itemView.findViewById(ResourceIds.postDescriptionTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BoardPostViewHolder.onDescriptionClick(boardPostViewHolder, view);
            }
        });
    }

    private static final void onItemClick(BoardPostViewHolder this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BoardPostCallback callback = this$0.getCallback();
        if (callback == null) {
            return;
        }
        BoardPost boardPost = this$0.getBoardPost();
        Intrinsics.checkNotNull(boardPost);
        callback.onPostClicked(boardPost);
    }

    /**
     * Does the same as onItemClick. The description TextView gets its own listener that reports
     * the same event.
     */
    private static final void onDescriptionClick(BoardPostViewHolder this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BoardPostCallback callback = this$0.getCallback();
        if (callback == null) {
            return;
        }
        BoardPost boardPost = this$0.getBoardPost();
        Intrinsics.checkNotNull(boardPost);
        callback.onPostClicked(boardPost);
    }

    /**
     * Other people's posts return here before any text or listener is set. The count is the size
     * of readByFullNames. When the post or that list is null, the label text is set to null.
     */
    private final void bindReadCount() {
        if (!this.isOwnPost) {
            return;
        }
        BoardPost boardPost = this.boardPost;
        Collection<?> readByFullNames = boardPost == null ? null : boardPost.getReadByFullNames();
        String readCount = readByFullNames == null ? null : String.valueOf(readByFullNames.size());
        String string = null;
        // Picks the plural form of the label from the last digits of the count.
        if (readCount != null) {
            // Worked cases: 0 shows the zero label with no number; 1 shows "1 " plus
            // athlete_read_1; 12 and 115 end in 11–19 and use athlete_read_2; 23 uses
            // athlete_read_3; 25 and 10 use athlete_read_2.
            if (Integer.parseInt(readCount) == 0) {
                string = this.itemView.getContext().getString(R.string.athlete_read_0);
            } else if (Integer.parseInt(readCount) == 1) {
                string = readCount + " " + this.itemView.getContext().getString(R.string.athlete_read_1);
            } else {
                boolean isTeen = false;
                // A single-digit count cannot fall in 11–19, so only counts with two or more
                // digits are checked for that range.
                if (readCount.length() > 1) {
                    int lastTwoDigits = Integer.parseInt(StringsKt.takeLast(readCount, 2));
                    isTeen = 11 <= lastTwoDigits && lastTwoDigits < 20;
                }
                if (isTeen) {
                    string = readCount + " " + this.itemView.getContext().getString(R.string.athlete_read_2);
                } else {
                    // Reached only outside 11–19. A last digit of 2 to 4 takes athlete_read_3, for
                    // example 34. Any other digit, including 0 (as in 20), takes athlete_read_2.
                    int lastDigit = Integer.parseInt(StringsKt.takeLast(readCount, 1));
                    if (2 <= lastDigit && lastDigit < 5) {
                        string = readCount + " " + this.itemView.getContext().getString(R.string.athlete_read_3);
                    } else {
                        string = readCount + " " + this.itemView.getContext().getString(R.string.athlete_read_2);
                    }
                }
            }
        }
        ((TextView) this.itemView.findViewById(ResourceIds.postReadCountTV)).setText(string);
        // Tapping the read count reports onReadCountClicked with the bound post.
        final BoardPostViewHolder boardPostViewHolder = this;
        ((TextView) this.itemView.findViewById(ResourceIds.postReadCountTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BoardPostViewHolder.onReadCountClick(boardPostViewHolder, view);
            }
        });
    }

    private static final void onReadCountClick(BoardPostViewHolder this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BoardPostCallback callback = this$0.getCallback();
        if (callback == null) {
            return;
        }
        BoardPost boardPost = this$0.getBoardPost();
        Intrinsics.checkNotNull(boardPost);
        callback.onReadCountClicked(boardPost);
    }

    /**
     * Exactly one of the two is visible: the read count for own posts, the author name for others.
     */
    private final void updateReadVisibility() {
        ViewUtilsKt.setVisible((TextView) this.itemView.findViewById(ResourceIds.postReadCountTV), this.isOwnPost);
        ViewUtilsKt.setVisible((TextView) this.itemView.findViewById(ResourceIds.postByNameTV), !this.isOwnPost);
    }

    /**
     * Shows the dot only for other people's posts whose isNew is TRUE. Own posts, a missing post
     * and a null isNew all hide it.
     */
    private final void bindRedDot() {
        BoardPost boardPost;
        Boolean isNew;
        ImageView imageView = (ImageView) this.itemView.findViewById(ResourceIds.postRedDotIV);
        boolean showDot = true;
        if (this.isOwnPost || (boardPost = this.boardPost) == null || (isNew = boardPost.isNew()) == null) {
            showDot = false;
        } else {
            showDot = isNew.booleanValue();
        }
        ViewUtilsKt.setVisibleOrInvisible(imageView, showDot);
    }

    /**
     * Both the post and the callback must be non-null. All fields are stored before any helper
     * runs, because every helper reads them instead of taking parameters.
     */
    public final void bind(BaseActivity listener, BoardPost boardPost, boolean isOwnPost, BoardPostCallback callback) {
        Intrinsics.checkNotNullParameter(boardPost, "boardPost");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.listener = listener;
        this.boardPost = boardPost;
        this.isOwnPost = isOwnPost;
        this.callback = callback;
        // Visibility is set first; own posts get no cookie, so their cookie views are hidden.
        updateReadVisibility();
        bindRedDot();
        bindName();
        bindDateUpdated();
        bindDescription();
        bindAuthorName();
        bindLikesCount();
        bindReadCount();
        bindClickListeners();
        // Runs after bindLikesCount. For other posts it attaches the counter with the same likes
        // count that was just written to the counter text.
        bindCookie();
        if (this.isOwnPost) hideCookie();
    }

    public final BoardPost getBoardPost() {
        return this.boardPost;
    }

    public final BoardPostCallback getCallback() {
        return this.callback;
    }
}

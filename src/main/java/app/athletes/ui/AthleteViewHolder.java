/*
 * Fills one athlete row from an Athlete: status line, favourite mark, name and avatar, a
 * background chosen by selection and account state, new-comment badge, avatar frame and action
 * button. bind runs these steps in a fixed order and first stores the listener. The action
 * button's click handler reads that stored field when clicked, so it always uses the listener from
 * the latest bind. Each step looks up its views with findViewById on the row every time it runs,
 * so no view references are cached between binds.
 */
package app.athletes.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.Athlete;

public final class AthleteViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until the first bind; handleActionsClick skips the call while it is null.
     */
    private AthleteActionListener callback;

    public AthleteViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final void bind(Athlete athlete, Integer selectedId, AthleteActionListener callback) {
        Intrinsics.checkNotNullParameter(athlete, "athlete");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        bindStatus(athlete);
        bindFavourite(athlete);
        bindAvatar(athlete);
        bindBackground(athlete, selectedId);
        bindCommentsCount(athlete);
        bindActionsFrame(athlete);
        bindActionsButton(athlete);
    }

    private final void bindStatus(Athlete athlete) {
        TextView athleteStatusTV = (TextView) this.itemView.findViewById(R.id.athleteStatusTV);
        Intrinsics.checkNotNullExpressionValue(athleteStatusTV, "itemView.athleteStatusTV");
        // Shown if any one of the three conditions holds. The text follows the same priority:
        // first login gives "inactive", then suspended, then the last-active time. For example, an
        // athlete with isFirstLogin true and a non-null lastActive shows "inactive", not a time.
        boolean visible = athlete.isFirstLogin() || athlete.isSuspendedFlag() || (athlete.getLastActive() != null);
        ViewUtilsKt.setVisible(athleteStatusTV, visible);
        ((TextView) this.itemView.findViewById(R.id.athleteStatusTV)).setText(athlete.isFirstLogin() ? ViewUtilsKt.getContext(this).getString(R.string.inactive) : athlete.isSuspendedFlag() ? ViewUtilsKt.getContext(this).getString(R.string.suspended) : athlete.getLastActive() != null ? ViewUtilsKt.getContext(this).getString(R.string.last_active, ValueFormatter.formatRelativeDateTime(athlete.getLastActive(), ViewUtilsKt.getContext(this))) : "");
    }

    private final void bindFavourite(Athlete athlete) {
        ImageView athleteFavouriteIMG = (ImageView) this.itemView.findViewById(R.id.athleteFavouriteIMG);
        Intrinsics.checkNotNullExpressionValue(athleteFavouriteIMG, "itemView.athleteFavouriteIMG");
        ViewUtilsKt.setVisible(athleteFavouriteIMG, athlete.isFavourite());
    }

    private final void bindAvatar(Athlete athlete) {
        ((TextView) this.itemView.findViewById(R.id.athleteNameTV)).setText(athlete.getFullname());
        // With no photo URL the placeholder is set directly; otherwise loadImageUrl is given the
        // same placeholder to use while loading or on failure.
        if (athlete.getPhotoUrl() == null) {
            ((CircleImageView) this.itemView.findViewById(R.id.athleteAvatar)).setImageDrawable(ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.user_image_placeholder));
        } else {
            CircleImageView athleteAvatar = (CircleImageView) this.itemView.findViewById(R.id.athleteAvatar);
            Intrinsics.checkNotNullExpressionValue(athleteAvatar, "itemView.athleteAvatar");
            ViewUtilsKt.loadImageUrl(athleteAvatar, athlete.getPhotoUrl(), R.drawable.user_image_placeholder);
        }
    }

    private final void bindBackground(Athlete athlete, Integer selectedId) {
        // The uid is read once as an int and compared to the boxed selectedId only after the null
        // check, which avoids unboxing a null.
        int uid = athlete.getUid();
        // Selection wins over account state. With selectedId 7, athlete 7 gets the selected shape
        // even if suspended. With selectedId null, a first-login or suspended athlete gets the
        // suspended shape, and every other athlete gets the plain item shape.
        Drawable appropriateDrawable = (selectedId != null && uid == selectedId) ? ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.shape_athlete_selected) : (athlete.isFirstLogin() || athlete.isSuspendedFlag()) ? ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.shape_athlete_suspended) : ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.shape_athlete_item);
        ((ConstraintLayout) this.itemView.findViewById(R.id.mainContainerCL)).setBackground(appropriateDrawable);
    }

    private final void bindCommentsCount(Athlete athlete) {
        Integer commentsCount = athlete.getCommentsCount();
        // A null count counts as 0. The icon and the number show only when the count is above 0,
        // so null, 0 or a negative count hides both, while the text is still set to that value.
        int intValue = commentsCount != null ? commentsCount.intValue() : 0;
        AppCompatImageView newCommentsIMG = (AppCompatImageView) this.itemView.findViewById(R.id.newCommentsIMG);
        Intrinsics.checkNotNullExpressionValue(newCommentsIMG, "itemView.newCommentsIMG");
        ViewUtilsKt.setVisible(newCommentsIMG, intValue > 0);
        TextView newCommentsCountTV = (TextView) this.itemView.findViewById(R.id.newCommentsCountTV);
        Intrinsics.checkNotNullExpressionValue(newCommentsCountTV, "itemView.newCommentsCountTV");
        ViewUtilsKt.setVisible(newCommentsCountTV, intValue > 0);
        ((TextView) this.itemView.findViewById(R.id.newCommentsCountTV)).setText(String.valueOf(intValue));
    }

    private final void bindActionsFrame(Athlete athlete) {
        ImageView avatarFrame = (ImageView) this.itemView.findViewById(R.id.avatarFrame);
        Intrinsics.checkNotNullExpressionValue(avatarFrame, "itemView.avatarFrame");
        // The frame is shown only when isGreaterThan reports an actions count above 0; otherwise
        // setVisibleOrInvisible hides it.
        ViewUtilsKt.setVisibleOrInvisible(avatarFrame, ViewUtilsKt.isGreaterThan(athlete.getActionsCount(), 0));
    }

    private final void bindActionsButton(Athlete athlete) {
        ((ImageView) this.itemView.findViewById(R.id.telleNiaButton)).setOnClickListener(view -> {
             handleActionsClick(this, athlete, view);
        });
    }

    /**
     * Reads holder.callback when the click happens, not when the row was bound, and does nothing
     * if no bind has stored a listener yet.
     */
    private static final void handleActionsClick(AthleteViewHolder holder, Athlete athlete, View it) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(athlete, "$athlete");
        AthleteActionListener callback = holder.callback;
        if (callback != null) {
            callback.onTelleNiaRequested(athlete);
        }
    }
}

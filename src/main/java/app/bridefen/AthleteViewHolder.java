/*
 * Fills one athlete picker row from an Athlete. It loads the avatar from the photo URL, or shows
 * the placeholder, and sets the name text. It also styles the avatar frame and the name
 * background. The row at adapter position 0 always gets the selected styling; other rows show the
 * frame only when the athlete has pending actions. bind must run before either helper, because
 * both read the stored athlete and throw if it is unset.
 */
package app.bridefen;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.Athlete;

import kotlin.Unit;

import app.di.ResourceIds;

import app.util.ViewUtilsKt;

public final class AthleteViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set only by bind. bindAvatar and bindName read it and throw
     * UninitializedPropertyAccessException if bind has not run yet.
     */
    private Athlete athlete;

    public AthleteViewHolder(View itemView) {
        super(itemView);
    }

    private final void bindAvatar() {
        Athlete athlete;
        Unit unit;
        Athlete checkedAthlete = this.athlete;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // is never reached; the same pattern repeats below.
        if (checkedAthlete == null) {
            Intrinsics.throwUninitializedPropertyAccessException("athlete");
            checkedAthlete = null;
        }
        // A null unit records that there was no URL, so the placeholder is set directly below
        // instead of loading an image.
        if (checkedAthlete.getInterlocutorPhotoUrl() == null) {
            unit = null;
        } else {
            View view = this.itemView;
            CircleImageView athleteAvatar = (CircleImageView)view.findViewById(ResourceIds.athleteAvatar);
            Intrinsics.checkNotNullExpressionValue(athleteAvatar, "itemView.athleteAvatar");
            Athlete photoOwner = this.athlete;
            if (photoOwner == null) {
                Intrinsics.throwUninitializedPropertyAccessException("athlete");
                photoOwner = null;
            }
            String interlocutorPhotoUrl = photoOwner.getInterlocutorPhotoUrl();
            ViewUtilsKt.loadImageUrl(athleteAvatar, interlocutorPhotoUrl, R.drawable.user_image_placeholder);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            ((CircleImageView)this.itemView.findViewById(ResourceIds.athleteAvatar)).setImageDrawable(ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.user_image_placeholder));
        }
        Athlete storedAthlete = this.athlete;
        if (storedAthlete == null) {
            Intrinsics.throwUninitializedPropertyAccessException("athlete");
            athlete = null;
        } else {
            athlete = storedAthlete;
        }
        Integer actionsCount = athlete.getActionsCount();
        // A missing count is treated as 0, which hides the frame for every row except position 0.
        int intValue = actionsCount == null ? 0 : actionsCount.intValue();
        ImageView avatarFrame = this.itemView.findViewById(ResourceIds.avatarFrame);
        Intrinsics.checkNotNullExpressionValue(avatarFrame, "itemView.avatarFrame");
        int adapterPosition = getAdapterPosition();
        // Position 0 is always visible. For example, position 3 with a count of 2 is shown, while
        // position 3 with a count of 0 or null is hidden.
        boolean visible = true;
        if (adapterPosition != 0) {
            if (intValue <= 0) {
                visible = false;
            }
        }
        // The image set next follows the same cases: shape_athlete_action for a non-first row with
        // actions, and shape_interlocutor_selected otherwise, including the hidden case.
        ViewUtilsKt.setVisible(avatarFrame, visible);
        ((ImageView)this.itemView.findViewById(ResourceIds.avatarFrame)).setImageResource(getAdapterPosition() != 0 ? intValue > 0 ? R.drawable.shape_athlete_action : R.drawable.shape_interlocutor_selected : R.drawable.shape_interlocutor_selected);
    }

    private final void bindName() {
        AppCompatTextView appCompatTextView = (AppCompatTextView)this.itemView.findViewById(ResourceIds.athleteName);
        Athlete athlete = this.athlete;
        if (athlete == null) {
            Intrinsics.throwUninitializedPropertyAccessException("athlete");
            athlete = null;
        }
        // The name background set next uses shape_interlocutor_name_selected only at position 0,
        // and the not-selected shape elsewhere.
        appCompatTextView.setText(athlete.getFormattedFullName());
        ((AppCompatTextView)this.itemView.findViewById(ResourceIds.athleteName)).setBackground(ContextCompat.getDrawable(ViewUtilsKt.getContext(this), getAdapterPosition() == 0 ? R.drawable.shape_interlocutor_name_selected : R.drawable.shape_athlete_picker_not_selected));
    }

    /**
     * The athlete is stored before the helpers run, because they read the field rather than a
     * parameter; the avatar is bound first, then the name.
     */
    public final void bind(Athlete athlete) {
        Intrinsics.checkNotNullParameter(athlete, "athlete");
        this.athlete = athlete;
        bindAvatar();
        bindName();
    }
}

/*
 * Renders one interlocutor row: a circular avatar with a status overlay and a name label. bind
 * stores the item first, because bindAvatar and bindName both read that field, and then fills the
 * avatar before the name. Selection takes priority over the new-message marker on the overlay and
 * also sets the name's background and text colour.
 */
package app.chat2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.ixtevel.galretra.R;

import app.util.ViewUtilsKt;

public final class InterlocutorViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by bind; the private bind helpers assume it is non-null.
     */
    private Interlocutor interlocutor;

    public InterlocutorViewHolder(View view) {
        super(view);
    }

    /**
     * Selected rows get a highlight background and white text; others get no background and black
     * text, which resets state left by a recycled view.
     */
    private final void bindName() {
        ((AppCompatTextView) this.itemView.findViewById(R.id.interlocutorName)).setText(interlocutor.getFormattedFullName());
        ((AppCompatTextView) this.itemView.findViewById(R.id.interlocutorName)).setBackground(interlocutor.isSelected() ? ContextCompat.getDrawable(ViewUtilsKt.getContext(this), R.drawable.shape_interlocutor_name_selected) : null);
        ((AppCompatTextView) this.itemView.findViewById(R.id.interlocutorName)).setTextColor(ContextCompat.getColor(ViewUtilsKt.getContext(this), interlocutor.isSelected() ? R.color.white : R.color.black));
    }

    private final void bindAvatar() {
        // A null URL shows the placeholder directly; otherwise the URL is loaded with the same
        // placeholder passed as the fallback.
        if (interlocutor.getInterlocutorPhotoUrl() == null) {
            CircleImageView circleImageView = (CircleImageView) this.itemView.findViewById(R.id.interlocutorAvatar);
            Context context = this.itemView.getContext();
            circleImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.user_image_placeholder));
        } else {
            CircleImageView circleImageView2 = (CircleImageView) this.itemView.findViewById(R.id.interlocutorAvatar);
            ViewUtilsKt.loadImageUrl(circleImageView2, interlocutor.getInterlocutorPhotoUrl(), R.drawable.user_image_placeholder);
        }
        ((ImageView) this.itemView.findViewById(R.id.shadowImageView)).setImageResource(interlocutor.isSelected() ? R.drawable.shape_interlocutor_selected : interlocutor.getHasNewMessage() ? R.drawable.shape_interlocutor_new_msg : R.color.transparent);
    }

    /**
     * Call once per bind before any helper; it is the only place the field is set.
     */
    public final void bind(Interlocutor interlocutor) {
        this.interlocutor = interlocutor;
        bindAvatar();
        bindName();
    }
}

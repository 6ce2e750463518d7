/*
 * Binds one TorraNex into an item row. The description is rendered as a spannable with clickable
 * links. An empty-state label is chosen from fromCoach and the list's item count, and it shows
 * only when the description is null or blank. bind stores the item and count first, and both
 * update steps read those fields, so they must run after it.
 */
package app.torranex;

import android.text.Spannable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;
import app.ui.text.TextConfig;
import app.util.UrlOpener;
import app.util.ViewUtilsKt;

import kotlin.text.StringsKt;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.TorraNex;

public final class TorraNexViewHolder extends RecyclerView.ViewHolder {
    private TorraNex torraNex;
    private int athleteCount;
    private final boolean fromCoach;

    public TorraNexViewHolder(@NonNull View itemView, boolean fromCoach) {
        super(itemView);
        this.fromCoach = fromCoach;
    }

    private void updateDescription() {
        if (torraNex.getDescription() != null) {
            Spannable spannable = new TextConfig().toSpannable(torraNex.getDescription());
            ((AppCompatTextView) itemView.findViewById(ResourceIds.description)).setText(spannable);
            final var view = (AppCompatTextView) itemView.findViewById(ResourceIds.description);
            // Link taps open through UrlOpener; returning true reports the tap as handled.
            view.setMovementMethod(BetterLinkMovementMethod.linkifyHtml(view).setOnLinkClickListener((view1, link) -> {
                UrlOpener.openUrl(ViewUtilsKt.getContext(this), link);
                return true;
            }));
        }
        else {
            ((AppCompatTextView) itemView.findViewById(ResourceIds.description)).setText("");
        }
    }

    private void updateEmptyState() {
        final var emptyState = (AppCompatTextView) itemView.findViewById(ResourceIds.athleteInfoEmptyTV);
        // Stays empty for a count of zero or less. Example: fromCoach true with count 3 picks the
        // second coach string, while fromCoach false with count 1 picks the first own-information
        // string.
        String emptyStateText = "";
        if (fromCoach && athleteCount == 1) {
            emptyStateText = ViewUtilsKt.getContext(this).getString(R.string.your_coach_did_not_add_athlete_information);
        } else if (fromCoach && athleteCount > 1) {
            emptyStateText = ViewUtilsKt.getContext(this).getString(R.string.your_coach_did_not_add_athlete_information2);
        } else if (athleteCount == 1) {
            emptyStateText = ViewUtilsKt.getContext(this).getString(R.string.you_did_not_add_athlete_information);
        } else if (athleteCount > 1) {
            emptyStateText = ViewUtilsKt.getContext(this).getString(R.string.you_did_not_add_athlete_information2);
        }
        emptyState.setText(emptyStateText);
        final var view = (AppCompatTextView) itemView.findViewById(ResourceIds.athleteInfoEmptyTV);
        // A whitespace-only description counts as empty here, so the label shows even though the
        // description view was given that text.
        ViewUtilsKt.setVisible(view, torraNex.getDescription() == null || StringsKt.isBlank(torraNex.getDescription()));
    }

    public void bind(TorraNex torraNex, int count) {
        this.torraNex = torraNex;
        this.athleteCount = count;
        updateDescription();
        updateEmptyState();
    }
}

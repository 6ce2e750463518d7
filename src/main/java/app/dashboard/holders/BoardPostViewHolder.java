/*
 * Fills a dashboard card with one board post. bind takes an ItemCoachBoard, sets the widget title
 * from the item's widget type, and shows the title, description, coach and date views only when
 * the item reports data. When there is data, bind stores the item's BoardPost in the boardPost
 * field and writes the post's name, description and author name. It then calls bindDateText, which
 * reads that same field, so bindDateText must only run after bind has assigned it.
 */
package app.dashboard.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.config.AppConfig;
import app.di.ResourceIds;
import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import pl.ixtevel.galretra.models.responses.BoardPost;
import pl.ixtevel.galretra.screens.dashboard.models.ItemCoachBoard;

public final class BoardPostViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by bind only when the item has data; bind and bindDateText read it afterwards and throw
     * an uninitialized-property exception if it is still null.
     */
    private BoardPost boardPost;

    public BoardPostViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    private final void bindDateText() {
        BoardPost boardPost = this.boardPost;
        if (boardPost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("boardPost");
            boardPost = null;
        }
        // Parses dateUpdated with the app's UTC format and moves it into the device's default
        // zone, so the label shows the local day; the text is the day label followed directly by
        // the day-and-month text, with no separator added here.
        DateTime dateUpdated = DateTime.parse(boardPost.getDateUpdated(), AppConfig.Companion.getUtcDateTimeFormat()).withZone(DateTimeZone.getDefault());
        Intrinsics.checkNotNullExpressionValue(dateUpdated, "dateUpdated");
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.dateTV)).setText(ValueFormatter.formatDayLabel(dateUpdated, ViewUtilsKt.getContext(this)) + ValueFormatter.formatDayAndMonth(dateUpdated));
    }

    public final void bind(ItemCoachBoard itemCoachBoard) {
        Intrinsics.checkNotNullParameter(itemCoachBoard, "itemCoachBoard");
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.widgetTitleTV)).setText(ViewUtilsKt.getContext(this).getString(itemCoachBoard.getDashboardWidgetType().getStringRes()));
        AppCompatTextView titleTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.titleTV);
        Intrinsics.checkNotNullExpressionValue(titleTV, "itemView.titleTV");
        // Visibility of all four content views follows getHasData, so a reused holder hides the
        // previous post's text when the new item has none.
        ViewUtilsKt.setVisible(titleTV, itemCoachBoard.getHasData());
        AppCompatTextView descriptionTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.descriptionTV);
        Intrinsics.checkNotNullExpressionValue(descriptionTV, "itemView.descriptionTV");
        ViewUtilsKt.setVisible(descriptionTV, itemCoachBoard.getHasData());
        AppCompatTextView coachTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.coachTV);
        Intrinsics.checkNotNullExpressionValue(coachTV, "itemView.coachTV");
        ViewUtilsKt.setVisible(coachTV, itemCoachBoard.getHasData());
        AppCompatTextView dateTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.dateTV);
        Intrinsics.checkNotNullExpressionValue(dateTV, "itemView.dateTV");
        ViewUtilsKt.setVisible(dateTV, itemCoachBoard.getHasData());
        // Without data the views stay hidden and boardPost keeps whatever an earlier bind stored.
        if (!itemCoachBoard.getHasData()) {
            return;
        }
        BoardPost boardPost = itemCoachBoard.getBoardPost();
        // An item that reports data must carry a post; a null post throws here instead of being
        // shown.
        Intrinsics.checkNotNull(boardPost);
        this.boardPost = boardPost;
        TextView textView = (AppCompatTextView) this.itemView.findViewById(ResourceIds.titleTV);
        BoardPost boardPost3 = this.boardPost;
        if (boardPost3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("boardPost");
            boardPost3 = null;
        }
        textView.setText(boardPost3.getName());
        TextView textView2 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.descriptionTV);
        BoardPost boardPost4 = this.boardPost;
        if (boardPost4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("boardPost");
            boardPost4 = null;
        }
        textView2.setText(boardPost4.getDescription());
        TextView textView3 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.coachTV);
        BoardPost boardPost5 = this.boardPost;
        if (boardPost5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("boardPost");
            boardPost5 = null;
        }
        textView3.setText(boardPost5.getAuthorFullName());
        // Runs last because it reads the boardPost field assigned just above.
        bindDateText();
    }
}

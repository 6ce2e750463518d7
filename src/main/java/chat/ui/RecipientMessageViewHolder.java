/*
 * Fills a recipient-side chat row, which the adapter creates for RECIPIENT and RECIPIENT_PUSH
 * items. bind stores the message first and then calls the text and date helpers, which read it
 * back from the field. The text helper also sets the font size on every bind, so recycled rows
 * never carry an earlier size.
 */
package chat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.util.DateTimeUtilsKt;
import app.util.ViewUtilsKt;
import app.di.ResourceIds;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.Message;

public final class RecipientMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by bind; the helpers throw UninitializedPropertyAccessException if they run while it is
     * still null.
     */
    private Message message;

    public RecipientMessageViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

    private final void bindMessageText() {
        Message sizedMessage = null;
        Message shownMessage = this.message;
        if (shownMessage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageResponse");
            shownMessage = null;
        }
        ((EmojiTextView) this.itemView.findViewById(ResourceIds.messageTV)).setText(shownMessage.getText());
        Message currentMessage = this.message;
        if (currentMessage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageResponse");
        } else {
            sizedMessage = currentMessage;
        }
        // Emoji-only messages are shown at double size
        if (ViewUtilsKt.isEmojiOnly(sizedMessage.getText())) {
            // Sizes are in pixels: getDimension returns pixels and unit 0 is
            // TypedValue.COMPLEX_UNIT_PX, so a 16px dimension gives 32px for emoji-only text.
            float dimension = this.itemView.getContext().getResources().getDimension(R.dimen.chatMessageTextSize);
            ((EmojiTextView) this.itemView.findViewById(ResourceIds.messageTV)).setTextSize(0, dimension * 2);
            return;
        }
        // The normal size must be set again here; otherwise a recycled holder that last showed
        // emoji-only text would stay enlarged.
        float dimension = this.itemView.getContext().getResources().getDimension(R.dimen.chatMessageTextSize);
        EmojiTextView emojiTextView = (EmojiTextView) this.itemView.findViewById(ResourceIds.messageTV);
        Intrinsics.checkNotNullExpressionValue(emojiTextView, "itemView.messageTV");
        ViewUtilsKt.setTextSizePxFloat((TextView) emojiTextView, dimension);
    }

    private final void bindMessageDate() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.itemView.findViewById(ResourceIds.dateTV);
        Message currentMessage = this.message;
        if (currentMessage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageResponse");
            currentMessage = null;
        }
        // The relative time is computed at bind time, so it only changes when the row is rebound.
        appCompatTextView.setText(DateTimeUtilsKt.timeAgo(currentMessage.getDateSent(), this.itemView.getContext()));
    }

    public final void bind(Message messageResponse) {
        Intrinsics.checkNotNullParameter(messageResponse, "messageResponse");
        this.message = messageResponse;
        bindMessageText();
        bindMessageDate();
    }
}

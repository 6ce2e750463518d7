/*
 * Shows a list of Emoji values as image rows in a RecyclerView and reports the emoji a user taps
 * to the EmojiCallback given at construction. The adapter starts empty. setEmojis fills its list
 * and asks the RecyclerView to redraw. The RecyclerView then calls onCreateViewHolder to inflate
 * rows and onBindViewHolder to fill them. Each bind sets the row's drawable and a click listener
 * that forwards that row's emoji through onEmojiClicked to the callback.
 */
package app.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.enums.Emoji;

import kotlin.collections.CollectionsKt;

import app.di.ResourceIds;

public final class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    private final EmojiCallback callback;
    /**
     * Owned by the adapter and changed only by setEmojis; it is empty until the first call, so
     * getItemCount returns 0 before then.
     */
    private final ArrayList<Emoji> emojis;

    public EmojiAdapter(EmojiCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.emojis = new ArrayList();
    }

    public final EmojiCallback getCallback() {
        return this.callback;
    }

    @Override
    public int getItemCount() {
        return this.emojis.size();
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The RecyclerView passes positions in the range 0 to getItemCount() - 1, so this lookup
        // stays within the list.
        Object obj = this.emojis.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "emojis[position]");
        holder.bind((Emoji) obj);
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing the parent gives the row its layout params, and attachToRoot is false because
        // RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_emoji, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…iew_emoji, parent, false)");
        return new EmojiViewHolder(view);
    }

    public final void setEmojis(Emoji[] emojis) {
        Intrinsics.checkNotNullParameter(emojis, "emojis");
        // Clearing first means each call replaces the list instead of appending, and an empty
        // array leaves zero rows.
        this.emojis.clear();
        CollectionsKt.addAll(this.emojis, emojis);
        // Every row is invalidated and rebound, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    public final class EmojiViewHolder extends RecyclerView.ViewHolder {
        public EmojiViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        private void onEmojiClicked(EmojiAdapter adapter, Emoji emoji, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(emoji, "$emoji");
            adapter.getCallback().onEmojiSelected(emoji);
        }

        /**
         * Holders are recycled, so the listener is set again on each bind; the new lambda replaces
         * the old one and captures this bind's emoji.
         */
        public final void bind(Emoji emoji) {
            Intrinsics.checkNotNullParameter(emoji, "emoji");
            ((ImageView) this.itemView.findViewById(ResourceIds.emojiImageView)).setImageResource(emoji.getDrawableRes());
            View view = this.itemView;
            EmojiAdapter emojiAdapter = EmojiAdapter.this;
            view.setOnClickListener(clicked -> onEmojiClicked(emojiAdapter, emoji, clicked));
        }
    }
}

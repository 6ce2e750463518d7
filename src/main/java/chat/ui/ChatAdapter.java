/*
 * Holds the chat's ordered list of messages, dividers and loading rows and feeds it to a
 * RecyclerView. New messages are appended through addMessage or addReceivedMessage, which first
 * append a divider when the message type changes. setMessages and prependMessages take whole
 * batches and run insertDividers, so each run of one calendar entry is headed by a divider.
 * getItemViewType exposes a ChatViewType ordinal that onCreateViewHolder turns back into a layout
 * and holder, and onBindViewHolder fills the message and divider-title holders. Every change to
 * chatItems is paired with the matching notify call.
 */
package chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.Message;
import pl.ixtevel.galretra.models.chat.ChatDivider;
import pl.ixtevel.galretra.models.chat.ChatDividerTitle;
import pl.ixtevel.galretra.models.chat.ChatItem;
import pl.ixtevel.galretra.models.chat.MessageType;
import pl.ixtevel.galretra.models.enums.EnumCompanion;

public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handed to each DividerTitleViewHolder this adapter creates, so divider clicks reach it.
     */
    private final ChatDividerCallback callback;
    /**
     * The only backing list; positions in it are the adapter positions given to the notify calls,
     * so every edit must keep the two in step.
     */
    private final ArrayList<ChatItem> chatItems;

    public ChatAdapter(ChatDividerCallback callback2) {
        Intrinsics.checkNotNullParameter(callback2, "callback");
        this.callback = callback2;
        this.chatItems = new ArrayList<>();
    }

    /**
     * Builds the divider for message and inserts it directly before that message in messagesList.
     * index counts positions in the reversed copy, so lastIndex - index is the message's own
     * position in messagesList. Unassigned entries get a plain ChatDivider; others get a
     * ChatDividerTitle carrying the entry id and date.
     */
    private final void addDivider(ChatItem message, int index, int lastIndex, ArrayList<ChatItem> messagesList) {
        ChatItem item;
        if (message.getMessageType() == MessageType.Unassigned) {
            item = new ChatDivider(message.getMessageType(), null);
        } else {
            item = new ChatDividerTitle(message.getMessageType(), message.getCalendarEntryId(), message.getCalendarDate());
        }
        // Inserting here shifts only items the backward walk has already passed, so the positions
        // still to be computed stay valid.
        messagesList.add(lastIndex - index, item);
    }

    // Walks the list from its end and inserts a divider wherever the calendar entry changes
    private final void insertDividers(ArrayList<ChatItem> messagesList) {
        // Iterates a reversed copy, so insertions into messagesList do not disturb the loop.
        // Example: entry ids [A, A, B] give reversed [B, A, A] with lastIndex 2. B differs from
        // the A before it, so a divider goes in at 2. The front A has no predecessor, so another
        // goes in at 0, giving [divA, A, A, divB, B].
        List reversedMessages = CollectionsKt.reversed(messagesList);
        int lastIndex = CollectionsKt.getLastIndex(reversedMessages);
        Iterator it = reversedMessages.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object item = it.next();
            int i2 = i + 1;
            // Only reached if the counter has wrapped past Integer.MAX_VALUE.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ChatItem nextMessage = (ChatItem) item;
            // The item just before the current one in the original order, or null when the current
            // one is first.
            ChatItem next = (ChatItem) CollectionsKt.getOrNull(reversedMessages, i2);
            // Reaching the front, or an item preceded by a Loading item, ends the walk with a
            // divider before the current item; anything in front of a Loading item gets no
            // dividers.
            if (next == null || next.getMessageType() == MessageType.Loading) {
                addDivider(nextMessage, i, lastIndex, messagesList);
                return;
            } else if (!Intrinsics.areEqual(nextMessage.getCalendarEntryId(), next.getCalendarEntryId())) {
                addDivider(nextMessage, i, lastIndex, messagesList);
            }
            i = i2;
        }
    }

    /**
     * Appends a divider when the new message's type differs from that of the last Message already
     * present; getLastMessage skips dividers and loading rows. With no earlier message the
     * comparison is against null, so a message with a non-null type gets one. Unlike
     * insertDividers, this test looks at the type, not the calendar entry id.
     */
    private final void appendDividerIfNeeded(Message message) {
        ChatItem divider;
        Message lastMessage = getLastMessage();
        if (message.getMessageType() != (lastMessage == null ? null : lastMessage.getMessageType())) {
            if (message.getMessageType() == MessageType.Unassigned) {
                divider = new ChatDivider(message.getMessageType(), null);
            } else {
                divider = new ChatDividerTitle(message.getMessageType(), message.getCalendarEntryId(), message.getCalendarDate());
            }
            this.chatItems.add(divider);
            // The divider is notified at its own position before the caller appends and notifies
            // the message.
            notifyItemInserted(CollectionsKt.getLastIndex(this.chatItems));
        }
    }

    /**
     * Removes the current first item when its calendar entry id equals that of the incoming
     * batch's last item, since insertDividers will head that entry's run inside the batch.
     */
    private final void removeFirstIfSameEntry(ArrayList<ChatItem> messagesList) {
        ChatItem item = CollectionsKt.firstOrNull(this.chatItems);
        // last throws NoSuchElementException on an empty batch, so prependMessages needs at least
        // one item.
        ChatItem item2 = CollectionsKt.last(messagesList);
        // With an empty adapter the left side is null and matches only a null entry id.
        if (Intrinsics.areEqual(item == null ? null : item.getCalendarEntryId(), item2.getCalendarEntryId())) {
            this.chatItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * Removes whatever sits at position 0; on an empty list ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    private final void removeFirstItem() {
        this.chatItems.remove(0);
        notifyItemRemoved(0);
    }

    /**
     * Same path as addReceivedMessage: a divider first if needed, then the message, each with its
     * own insertion notice.
     */
    public final void addMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
        appendDividerIfNeeded(message);
        this.chatItems.add(message);
        notifyItemInserted(CollectionsKt.getLastIndex(this.chatItems));
    }

    public final void addReceivedMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
        appendDividerIfNeeded(message);
        this.chatItems.add(message);
        notifyItemInserted(CollectionsKt.getLastIndex(this.chatItems));
    }

    @Override
    public int getItemCount() {
        return this.chatItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type; onCreateViewHolder reads it back with
        // values()[viewType], so both sides rely on the same constant order.
        return this.chatItems.get(position).getChatViewType().ordinal();
    }

    public final int getLastIndex() {
        return CollectionsKt.getLastIndex(this.chatItems);
    }

    /**
     * Walks backward and returns the newest item that is a Message, skipping dividers and loading
     * rows; returns null when there is none, including for an empty list.
     */
    public final Message getLastMessage() {
        Object obj;
        Message message;
        ArrayList<ChatItem> arrayList = this.chatItems;
        ListIterator<ChatItem> listIterator = arrayList.listIterator(arrayList.size());
        while (true) {
            if (!listIterator.hasPrevious()) {
                obj = null;
                break;
            }
            obj = listIterator.previous();
            if (((ChatItem) obj) instanceof Message) {
                break;
            }
        }
        if (obj instanceof Message) {
            message = (Message) obj;
        } else {
            message = null;
        }
        return message;
    }

    public final void prependMessages(ArrayList<ChatItem> messagesList) {
        Intrinsics.checkNotNullParameter(messagesList, "messagesList");
        // Order matters: the first item is dropped, then a same-entry item, and only then is the
        // batch given dividers and spliced in at 0. Both lists must be non-empty, or
        // removeFirstItem or last throws.
        removeFirstItem();
        removeFirstIfSameEntry(messagesList);
        // Inserts dividers into the caller's own list, so the count notified below already
        // includes them. For example, a three-message batch spanning two entries is notified as
        // five items.
        insertDividers(messagesList);
        this.chatItems.addAll(0, messagesList);
        notifyItemRangeInserted(0, messagesList.size());
    }

    public final void refreshItems() {
        // Rebinds every row without changing the list, which recomputes bound text such as the
        // relative sent times.
        notifyItemRangeChanged(0, this.chatItems.size());
    }

    public final void removeLocalMessage(Message localMessage) {
        Intrinsics.checkNotNullParameter(localMessage, "localMessage");
        // Scans from the end and removes only the newest SENDER_LOCAL item whose id matches. The
        // cast to Message runs only after the type check passes. Nothing happens on an empty list
        // or when there is no match.
        int lastIndex = CollectionsKt.getLastIndex(this.chatItems);
        if (lastIndex >= 0) {
            while (true) {
                int position = lastIndex - 1;
                ChatItem item = this.chatItems.get(lastIndex);
                Intrinsics.checkNotNullExpressionValue(item, "chatItems[i]");
                ChatItem message = item;
                if (message.getChatViewType() == ChatViewType.SENDER_LOCAL && localMessage.getId() == ((Message) message).getId()) {
                    this.chatItems.remove(lastIndex);
                    notifyItemRemoved(lastIndex);
                    return;
                } else if (position < 0) {
                    return;
                } else {
                    lastIndex = position;
                }
            }
        }
    }

    /**
     * Removes the first item whose type is LOADING, stopping after one removal.
     */
    public final void removeLoadingItem() {
        int lastIndex = CollectionsKt.getLastIndex(this.chatItems);
        int min = 0;
        // getLastIndex is -1 for an empty list, so there is nothing to scan.
        if (lastIndex < 0) {
            return;
        }
        while (true) {
            int position = min + 1;
            ChatItem chatItem = this.chatItems.get(min);
            Intrinsics.checkNotNullExpressionValue(chatItem, "chatItems[i]");
            if (chatItem.getChatViewType() == ChatViewType.LOADING) {
                this.chatItems.remove(min);
                notifyItemRemoved(min);
                return;
            } else if (min == lastIndex) {
                return;
            } else {
                min = position;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ChatItem item = this.chatItems.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "chatItems[position]");
        ChatItem chatItem = item;
        // Loading and plain divider holders have nothing to bind. The casts hold as long as items
        // reporting a sender or recipient type are Messages and those reporting DIVIDER_TITLE are
        // ChatDividerTitles.
        if (holder instanceof SenderMessageViewHolder) {
            ((SenderMessageViewHolder) holder).bind((Message) chatItem);
        } else if (holder instanceof RecipientMessageViewHolder) {
            ((RecipientMessageViewHolder) holder).bind((Message) chatItem);
        } else if (holder instanceof DividerTitleViewHolder) {
            ((DividerTitleViewHolder) holder).bind((ChatDividerTitle) chatItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ChatViewType chatViewType = ChatViewType.values()[viewType];
        // Inflated with attachToRoot false because RecyclerView adds the view itself.
        View holderView = inflater.inflate(chatViewType.getLayoutRes(), parent, false);
        switch (chatViewType) {
            // Both sender types share one holder, as do the two recipient types below.
            case SENDER:
            case SENDER_LOCAL:
                Intrinsics.checkNotNullExpressionValue(holderView, "itemView");
                viewHolder = new SenderMessageViewHolder(holderView);
                break;
            case RECIPIENT:
            case RECIPIENT_PUSH:
                Intrinsics.checkNotNullExpressionValue(holderView, "itemView");
                viewHolder = new RecipientMessageViewHolder(holderView);
                break;
            case LOADING:
                Intrinsics.checkNotNullExpressionValue(holderView, "itemView");
                viewHolder = new LoadingViewHolder(holderView);
                break;
            case DIVIDER_TITLE:
                Intrinsics.checkNotNullExpressionValue(holderView, "itemView");
                viewHolder = new DividerTitleViewHolder(holderView, this.callback);
                break;
            case DIVIDER:
                Intrinsics.checkNotNullExpressionValue(holderView, "itemView");
                viewHolder = new DividerViewHolder(holderView);
                break;
            default:
                // Not reached by any defined constant.
                throw new NoWhenBranchMatchedException();
        }
        return viewHolder;
    }

    public final void setMessages(ArrayList<ChatItem> messagesList) {
        Intrinsics.checkNotNullParameter(messagesList, "messagesList");
        // Replaces everything: clears the list, adds dividers to the caller's list, copies it in
        // and redraws all rows at once.
        this.chatItems.clear();
        insertDividers(messagesList);
        this.chatItems.addAll(messagesList);
        notifyDataSetChanged();
    }

    /**
     * Each constant carries the layout its rows inflate; SENDER and SENDER_LOCAL share one, as do
     * RECIPIENT and RECIPIENT_PUSH.
     */
    public enum ChatViewType {
        SENDER(R.layout.itemview_chat_sender),
        SENDER_LOCAL(R.layout.itemview_chat_sender),
        RECIPIENT(R.layout.itemview_chat_recipient),
        RECIPIENT_PUSH(R.layout.itemview_chat_recipient),
        LOADING(R.layout.itemview_chat_loading),
        DIVIDER_TITLE(R.layout.itemview_chat_divider_title),
        DIVIDER(R.layout.itemview_chat_divider);

        private final int layoutRes;

        static {
            new Companion(null);
        }

        public final int getLayoutRes() {
            return this.layoutRes;
        }

        private ChatViewType(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        // Looks up view types by their layout resource
        public static final class Companion extends EnumCompanion<Integer, ChatViewType> {
            private Companion() {
                super(buildLayoutMap());
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            private static Map<Integer, ChatViewType> buildLayoutMap() {
                ChatViewType[] values = ChatViewType.values();
                // Sized with a floor of 16; for seven constants the library's estimate is below
                // that, so 16 is used.
                int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16);
                Map<Integer, ChatViewType> map = new LinkedHashMap<>(capacity);
                for (ChatViewType viewType : values) {
                    // Shared layouts collide here and the later constant replaces the earlier one,
                    // so the sender layout maps to SENDER_LOCAL and the recipient layout to
                    // RECIPIENT_PUSH.
                    map.put(Integer.valueOf(viewType.getLayoutRes()), viewType);
                }
                return map;
            }
        }
    }
}

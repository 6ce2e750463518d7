/*
 * Feeds a RecyclerView with interlocutor rows and keeps a single-selection model over them. A row
 * click goes to selectInterlocutor, which clears the previously selected item, selects the clicked
 * one, refreshes both rows and then tells the InterlocutorSelectionListener. Message counts are
 * updated by recipient id, and only the matching row is refreshed. The adapter owns its own list,
 * so setInterlocutors copies the given items into it.
 */
package app.chat2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import pl.ixtevel.galretra.R;

import kotlin.Unit;


public final class InterlocutorAdapter extends RecyclerView.Adapter<InterlocutorViewHolder> {
    private final InterlocutorSelectionListener callback;
    /**
     * Owned backing list; setInterlocutors replaces its contents rather than the reference.
     */
    private final ArrayList<Interlocutor> interlocutors = new ArrayList<>();

    public InterlocutorAdapter(InterlocutorSelectionListener interlocutorSelectionListener) {
        this.callback = interlocutorSelectionListener;
    }

    /**
     * Row click handler; it only delegates to selectInterlocutor with the item captured when the
     * row was bound.
     */
    private static final void onItemClick(InterlocutorAdapter interlocutorAdapter, Interlocutor interlocutor, View view) {
        interlocutorAdapter.selectInterlocutor(interlocutor);
    }

    /**
     * Returns the live internal list, so callers that change it directly bypass every notify call.
     */
    public final ArrayList<Interlocutor> getInterlocutors() {
        return this.interlocutors;
    }

    /**
     * Finds the first row whose recipient id matches; for ids [7, 9, 9] and recipientId 9 the
     * search stops at index 1, so only that row's count grows. With no match, index becomes -1 and
     * nothing changes.
     */
    public final void incrementMessagesCount(int recipientId) {
        ArrayList<Interlocutor> arrayList = this.interlocutors;
        boolean found = false;
        int index = 0;
        Iterator<Interlocutor> it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else if (it.next().getRecipientId() == recipientId) {
                break;
            } else {
                index++;
            }
        }
        if (index != -1) {
            found = true;
        }
        if (found) {
            Interlocutor interlocutor = this.interlocutors.get(index);
            interlocutor.setMessagesCount(interlocutor.getMessagesCount() + 1);
            // The non-null payload signals a partial change to that one row instead of a full item
            // replacement.
            notifyItemChanged(index, Unit.INSTANCE);
        }
    }

    @Override
    public void onBindViewHolder(InterlocutorViewHolder holder, int position) {
        Interlocutor interlocutor = this.interlocutors.get(position);
        Interlocutor item = interlocutor;
        holder.bind(item);
        // The listener is replaced on each bind, so a recycled view always selects the item it
        // currently shows.
        holder.itemView.setOnClickListener(view -> onItemClick(this, item, view));
    }

    @Override
    public int getItemCount() {
        return this.interlocutors.size();
    }

    @Override
    public InterlocutorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_chat_interlocutor, viewGroup, false);
        return new InterlocutorViewHolder(inflate);
    }

    /**
     * Clicking an already selected item does nothing, so the listener fires only when the
     * selection actually changes.
     */
    public final void selectInterlocutor(Interlocutor interlocutor) {
        if (!interlocutor.isSelected()) {
            // Scans for the first item currently marked selected; candidate ends as null when none
            // is.
            Iterator<Interlocutor> it = this.interlocutors.iterator();
            Interlocutor candidate;
            while (true) {
                if (!it.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = it.next();
                if (candidate.isSelected()) {
                    break;
                }
            }
            Interlocutor previouslySelected = candidate;
            if (previouslySelected != null) {
                previouslySelected.setSelected(false);
            }
            // Flags change before the notify calls so both rebinds read the new state.
            interlocutor.setSelected(true);
            notifyItemChanged(this.interlocutors.indexOf(previouslySelected));
            notifyItemChanged(this.interlocutors.indexOf(interlocutor));
            this.callback.onInterlocutorSelected(interlocutor);
        }
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter.
     */
    public final void setInterlocutors(ArrayList<Interlocutor> interlocutors) {
        this.interlocutors.clear();
        this.interlocutors.addAll(interlocutors);
        notifyDataSetChanged();
    }

    /**
     * Same first-match search as incrementMessagesCount, but overwrites the count instead of
     * adding one; unknown recipient ids are ignored.
     */
    public final void setMessagesCountForRecipient(int messagesCount, int recipientId) {
        ArrayList<Interlocutor> arrayList = this.interlocutors;
        boolean found = false;
        int index = 0;
        Iterator<Interlocutor> it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else if (it.next().getRecipientId() == recipientId) {
                break;
            } else {
                index++;
            }
        }
        if (index != -1) {
            found = true;
        }
        if (found) {
            this.interlocutors.get(index).setMessagesCount(messagesCount);
            notifyItemChanged(index, Unit.INSTANCE);
        }
    }
}

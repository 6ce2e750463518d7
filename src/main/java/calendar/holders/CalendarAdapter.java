/*
 * Feeds a RecyclerView from one linked list of calendar row wrappers, where each row's entry type
 * ordinal serves as its view type. onCreateViewHolder turns that ordinal into a layout and holder
 * class, and onBindViewHolder dispatches by holder class, passing the shared callback, user
 * session, selected index and today-highlight flag. The list is rebuilt in place: addTaldeTec
 * swaps the cycle-related rows for fresh cycles, and markCyclesLoading flags cycle rows or appends
 * a loading row before the cycles arrive. The setters for callback and selected index store values
 * without a refresh, so they apply only to rows bound afterwards.
 */
package calendar.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CalendarDayActionCommunicator;
import app.calendar2.UserSessionStore;
import app.util.CalendarUtils;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.responses.TrainingCycle;

final public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced wholesale by setUserAndItems and mutated in place by addTaldeTec and
     * markCyclesLoading; getItems hands out this same object.
     */
    private LinkedList<CalendarEntryWrapper> items = new LinkedList<>();

    private CalendarCallback callback;

    private CalendarDayActionCommunicator actionCommunicator;

    private UserSessionStore userSession;

    /**
     * Passed unchanged to the training, note and event holders on each bind; setting it triggers
     * no refresh.
     */
    private int selectedIndex;

    /**
     * Forwarded to header holders as the third argument of their bind.
     */
    private boolean highlightToday;

    public final void addTaldeTec(ArrayList<TrainingCycle> taldeTec) {
        // Read before removal because the first row may itself be removed: a list holding only a
        // no-entries row for date d, given an empty cycle list, empties out and gets a new
        // no-entries row for d. An empty list makes get(0) throw.
        String date = this.items.get(0).getCalendarDateStr();

        // Drops every cycle, loading and no-entries row in one pass, so repeated calls never
        // duplicate them and other rows keep their order; the new cycles then go to the end.
        CollectionsKt.removeAll(items, CycleOrLoadingPredicate.INSTANCE);

        for (TrainingCycle trainingCycle : taldeTec) {
            this.items.add(new CalendarEntryWrapper(trainingCycle));
        }

        Collection<?> remaining = items;

        boolean empty;
        if (remaining != null && !remaining.isEmpty()) {
            empty = false;
        } else {
            empty = true;
        }

        // The test covers the whole list, so a day with a header but no cycles gets no no-entries
        // row; only a fully empty list does.
        if (empty) {
            this.items.add(new CalendarEntryWrapper(new CalendarEntryWrapper.CalendarNoEntries(date)));
        }

        notifyDataSetChanged();
    }

    public final LinkedList<CalendarEntryWrapper> getItems() {
        return this.items;
    }

    public final void setHighlightToday(boolean highlightToday) {
        this.highlightToday = highlightToday;
        this.notifyDataSetChanged();
    }

    public final void setCallback(CalendarCallback callback) {
        this.callback = callback;
    }

    /**
     * Keeps the caller's list object itself, so later edits through either reference change what
     * is shown once a notify follows.
     */
    public final void setUserAndItems(UserSessionStore userSession, LinkedList<CalendarEntryWrapper> list) {
        this.userSession = userSession;
        this.items = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are enum ordinals, matched against the same ordinals in onCreateViewHolder, so
        // both sides stay consistent however the enum is ordered.
        return this.items.get(position).getType().ordinal();
    }

    public final void setActionCommunicator(CalendarDayActionCommunicator calendarDayActionCommunicator) {
        this.actionCommunicator = calendarDayActionCommunicator;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final void markCyclesLoading() {
        // Needs a non-empty list, as in addTaldeTec, because the date comes from the first
        // row.
        String date = this.items.get(0).getCalendarDateStr();
        // Existing cycle rows are flagged in place rather than replaced, so their positions stay
        // put; a loading row is appended only when none are present.
        if (CalendarUtils.containsMatching(items, TrainingCyclePredicate.INSTANCE)) {
            Iterator<CalendarEntryWrapper> iterator = this.items.iterator();

            while (iterator.hasNext()) {
                CalendarEntryWrapper wrapper = iterator.next();
                if (wrapper.getType() == CalendarEntryWrapper.CalendarEntryType.TRAINING_CYCLE) {
                    wrapper.setShowLoading(true);
                }
            }

            this.notifyDataSetChanged();
        } else {
            LinkedList<CalendarEntryWrapper> list = this.items;
            CalendarEntryWrapper.CalendarEntryType type = CalendarEntryWrapper.CalendarEntryType.TRAINING_CYCLE_LOADING;
            CalendarEntryWrapper loading = new CalendarEntryWrapper(date, type);
            // Calling this twice while no cycle rows exist appends a second loading row;
            // addTaldeTec removes all of them.
            list.add(loading);
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading and no-entries holders match no branch below and get nothing bound; their
        // layouts show as inflated.
        CalendarEntryWrapper wrapper = this.items.get(position);
        if (holder instanceof DateHeaderViewHolder) {
            ((DateHeaderViewHolder) holder).bind(wrapper, this.callback, this.highlightToday);
        } else if (holder instanceof TrainingItemViewHolder) {
            ((TrainingItemViewHolder) holder).bind(this.userSession, wrapper, this.callback, this.selectedIndex);
        } else if (holder instanceof NoteViewHolder) {
            ((NoteViewHolder) holder).bind(wrapper, this.callback, this.selectedIndex);
        } else if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).bind(this.userSession, wrapper, this.callback, this.selectedIndex);
        } else if (holder instanceof TrainingCycleViewHolder) {
            ((TrainingCycleViewHolder) holder).bind(this.userSession, wrapper);
        } else if (holder instanceof HealthViewHolder) {
            ((HealthViewHolder) holder).bind(this.userSession, this.callback, wrapper);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == CalendarEntryWrapper.CalendarEntryType.HEADER.ordinal()) {
            int layoutId = R.layout.partial_calendar_date_header;
            ViewGroup root = parent;
            // Inflated without attaching to the parent, since RecyclerView attaches the view
            // itself; passing the parent still gives the row its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
            holder = new DateHeaderViewHolder(view);
        } else if (viewType == CalendarEntryWrapper.CalendarEntryType.WORKOUT.ordinal()) {
            int layoutId = R.layout.item_calendar_training;
            ViewGroup root = parent;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
            holder = new TrainingItemViewHolder(view);
        } else if (viewType == CalendarEntryWrapper.CalendarEntryType.WORKOUT_NOTE.ordinal()) {
            int layoutId = R.layout.item_calendar_note;
            ViewGroup root = parent;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
            holder = new NoteViewHolder(view);
        } else if (viewType == CalendarEntryWrapper.CalendarEntryType.HEALTH.ordinal()) {
            int layoutId = R.layout.item_calendar_health;
            ViewGroup root = parent;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
            holder = new HealthViewHolder(view);
        } else if (viewType == CalendarEntryWrapper.CalendarEntryType.TRAINING_CYCLE.ordinal()) {
            int layoutId = R.layout.item_calendar_training_cycle;
            ViewGroup root = parent;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
            holder = new TrainingCycleViewHolder(view);
        } else if (viewType == CalendarEntryWrapper.CalendarEntryType.TRAINING_CYCLE_LOADING.ordinal()) {
            int layoutId = R.layout.item_calendar_training_cycle_loading;
            ViewGroup root = parent;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
            holder = new CycleLoadingViewHolder(view);
        } else if (viewType == CalendarEntryWrapper.CalendarEntryType.EVENT.ordinal()) {
            int layoutId = R.layout.item_calendar_event;
            ViewGroup root = parent;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
            holder = new EventViewHolder(view);
        } else {
            int layoutId = R.layout.item_calendar_no_entries;
            ViewGroup root = parent;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
            holder = new NoEntriesViewHolder(view);
        }

        return holder;
    }
}

/*
 * Renders a list of dashboard widgets in a RecyclerView, choosing a layout and holder for each
 * widget type. Each item's view type is the ordinal of its DashboardWidgetType, and
 * onCreateViewHolder turns that ordinal back into the enum to inflate the matching layout.
 * onBindViewHolder fills the holder from the item, toggles its no-data label and wires clicks to
 * the DashboardCallback. The item list is replaced wholesale through setDashboardItems, which
 * redraws every row.
 */
package app.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.holders.BoardPostViewHolder;
import app.dashboard.holders.DateViewHolder;
import app.dashboard.holders.EditViewHolder;
import app.dashboard.holders.LastWorkoutViewHolder;
import app.dashboard.holders.PlaceholderViewHolder;
import app.dashboard.holders.TrainingFatigueViewHolder;
import app.dashboard.holders.UpcomingWorkoutViewHolder;
import app.util.ViewUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.screens.dashboard.models.DashboardItem;
import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType;
import pl.ixtevel.galretra.screens.dashboard.models.ItemCoachBoard;
import pl.ixtevel.galretra.screens.dashboard.models.ItemDate;
import pl.ixtevel.galretra.screens.dashboard.models.ItemLastCompletedWorkout;
import pl.ixtevel.galretra.screens.dashboard.models.ItemTrainingFatigue;
import pl.ixtevel.galretra.screens.dashboard.models.ItemUpcomingWorkout;

import kotlin.NoWhenBranchMatchedException;

public final class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Receives item clicks from bound rows and is also handed to the edit button holder when it is
    * created.
    */
   private final DashboardCallback callback;
   /**
    * Holds the very list passed to setDashboardItems, so changing that list afterwards without
    * calling setDashboardItems again does not notify the adapter.
    */
   private ArrayList<DashboardItem> data;

   public DashboardAdapter(DashboardCallback callback) {
      super();
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.callback = callback;
      this.data = new ArrayList();
   }

   /**
    * Click handler body for clickable rows: forwards the item captured at bind time to the
    * callback.
    */
   private static final void onBindViewHolder$lambda$0(DashboardAdapter this$0, DashboardItem $item, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Intrinsics.checkNotNullParameter($item, "$item");
      this$0.getCallback().onItemClicked($item);
   }

   public final DashboardCallback getCallback() {
      return this.callback;
   }

   /**
    * Swaps in the new list and calls notifyDataSetChanged, so every visible row is rebound; an
    * empty list simply shows no rows.
    */
   public final void setDashboardItems(ArrayList<DashboardItem> dashboardItems) {
      Intrinsics.checkNotNullParameter(dashboardItems, "dashboardItems");
      this.data = dashboardItems;
      notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.data.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Encodes the widget type as its enum ordinal. For example, an item of type COACH_BOARD
      // returns COACH_BOARD.ordinal(), which onCreateViewHolder maps back through values() to the
      // coach board layout; both methods must use the same enum for this round trip to hold.
      return this.data.get(position).getDashboardWidgetType().ordinal();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Object entry = this.data.get(position);
      Intrinsics.checkNotNullExpressionValue(entry, "dashboardItems[position]");
      DashboardItem dashboardItem = (DashboardItem)entry;
      // The holder class decides the cast: a holder made for a widget type assumes the item at
      // that position is the matching model class, so an item whose type and class disagree throws
      // ClassCastException here. Placeholder holders get no bind call and only receive the no-data
      // and click handling below.
      if (holder instanceof TrainingFatigueViewHolder) {
         ((TrainingFatigueViewHolder)holder).bind((ItemTrainingFatigue)dashboardItem);
      } else if (holder instanceof app.dashboard.holders.BoardPostViewHolder) {
         ((app.dashboard.holders.BoardPostViewHolder)holder).bind((ItemCoachBoard)dashboardItem);
      } else if (holder instanceof UpcomingWorkoutViewHolder) {
         ((UpcomingWorkoutViewHolder)holder).bind((ItemUpcomingWorkout)dashboardItem);
      } else if (holder instanceof LastWorkoutViewHolder) {
         ((LastWorkoutViewHolder)holder).bind((ItemLastCompletedWorkout)dashboardItem);
      } else if (holder instanceof EditViewHolder) {
         ((EditViewHolder)holder).bind();
      } else if (holder instanceof app.dashboard.holders.DateViewHolder) {
         ((app.dashboard.holders.DateViewHolder)holder).bind((ItemDate)dashboardItem);
      }

      // Widgets without data show their "no data" label, if the layout has one
      TextView noDataView = (TextView)holder.itemView.findViewById(R.id.noDataTV);
      if (noDataView != null) {
         ViewUtilsKt.setVisible(noDataView, !dashboardItem.getHasData());
      }

      // Holders are reused across positions, so the listener is set or cleared on every bind.
      // Without the null branch, a recycled row could keep firing clicks for an item that is no
      // longer clickable.
      if (dashboardItem.isClickable()) {
         holder.itemView.setOnClickListener(view -> onBindViewHolder$lambda$0(this, dashboardItem, view));
      } else {
         holder.itemView.setOnClickListener(null);
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View view;
      // A viewType outside the enum's range fails here with ArrayIndexOutOfBoundsException before
      // the switch is reached.
      DashboardWidgetType widgetType = DashboardWidgetType.values()[viewType];
      RecyclerView.ViewHolder viewHolder;
      switch (widgetType) {
         case TRAINING_FATIGUE:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_training_fatigue, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…g_fatigue, parent, false)");
            viewHolder = new TrainingFatigueViewHolder(view);
            break;
         case COACH_BOARD:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_coach_board, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…ach_board, parent, false)");
            viewHolder = new app.dashboard.holders.BoardPostViewHolder(view);
            break;
         case UPCOMING_WORKOUT:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_upcoming_workout, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…g_workout, parent, false)");
            viewHolder = new UpcomingWorkoutViewHolder(view);
            break;
         case LAST_COMPLETED_WORKOUT:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_last_completed_workout, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…d_workout, parent, false)");
            viewHolder = new LastWorkoutViewHolder(view);
            break;
         case EDIT_BUTTON:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_edit_button, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…it_button, parent, false)");
            // Only the edit button holder is given the callback; its bind call takes no item.
            viewHolder = new EditViewHolder(view, this.callback);
            break;
         case LOCAL_CALENDAR:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_local_calendar, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…_calendar, parent, false)");
            // The calendar, integration, auto-import, first-widget, no-athlete and offline widgets
            // all use PlaceholderViewHolder and get no bind call. Apart from the no-data label and
            // click wiring, they show their inflated layout unchanged.
            viewHolder = new PlaceholderViewHolder(view);
            break;
         case LOCAL_INTEGRATION:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_local_integration, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…tegration, parent, false)");
            viewHolder = new PlaceholderViewHolder(view);
            break;
         case LOCAL_AUTO_IMPORTS:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_local_auto_import, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…to_import, parent, false)");
            viewHolder = new PlaceholderViewHolder(view);
            break;
         case LOCAL_ADD_FIRST_WIDGET:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_local_add_first_widget, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…st_widget, parent, false)");
            viewHolder = new PlaceholderViewHolder(view);
            break;
         case LOCAL_DATE:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_local_date, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…ocal_date, parent, false)");
            viewHolder = new app.dashboard.holders.DateViewHolder(view);
            break;
         case LOCAL_NO_ATHLETES:
            view = layoutInflater.inflate(R.layout.itemview_no_athlete, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…o_athlete, parent, false)");
            viewHolder = new PlaceholderViewHolder(view);
            break;
         case OFFLINE:
            view = layoutInflater.inflate(R.layout.itemview_dashboard_offline, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…d_offline, parent, false)");
            viewHolder = new PlaceholderViewHolder(view);
            break;
         // Any widget type without a case here ends in this branch and throws, so each new
         // DashboardWidgetType needs its own case.
         default:
            throw new NoWhenBranchMatchedException();
      }

      return viewHolder;
   }
}

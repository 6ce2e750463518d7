/*
 * Binds a day header row: the bold and regular parts of the wrapper's day header text, an action
 * icon enabled by connectivity as sampled at bind time, and a background that marks today. Tapping
 * the icon passes the wrapper to onHeaderActionClicked.
 */
package calendar.holders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;
import app.util.CalendarRangeKt;
import app.util.FeatureFlags.ConnectivityChecker;
import app.util.ViewUtilsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;

/**
 * ViewHolder representing a day header in the calendar.
 * <p>
 * Used by {@link CalendarAdapter}.
 */
public final class DateHeaderViewHolder extends RecyclerView.ViewHolder {
    public DateHeaderViewHolder(View itemView) {
        super(itemView);
    }

    // Highlights the header when it shows today's date.
    private void bindTodayBackground(CalendarEntryWrapper wrapper) {
        String calendarDateStr = wrapper.getCalendarDateStr();

        if (CalendarRangeKt.isToday(calendarDateStr)) {
            LinearLayout headerLayout = (LinearLayout) itemView.findViewById(ResourceIds.dateHeaderLayout);
            Drawable background = ContextCompat.getDrawable(ViewUtilsKt.getContext(this), R.drawable.today_header_background);
            headerLayout.setBackground(background);
        } else {
            // Clearing is needed because holders are recycled; a header that last showed today
            // would otherwise keep the highlight on another day.
            LinearLayout headerLayout = (LinearLayout) itemView.findViewById(ResourceIds.dateHeaderLayout);
            headerLayout.setBackground(null);
        }
    }

    public final void bind(CalendarEntryWrapper wrapper, CalendarCallback callback, boolean useColors) {
        TextView titleTextView = (TextView) this.itemView.findViewById(ResourceIds.dateHeaderBoldTV);
        CalendarEntryWrapper.CalendarDayHeader header = wrapper.getCalendarDayHeader();
        titleTextView.setText(header.getTitleBold());
        titleTextView = (TextView) this.itemView.findViewById(ResourceIds.dateHeaderRegularTV);
        header = wrapper.getCalendarDayHeader();
        titleTextView.setText(header.getTitleRegular());
        ((ImageView) this.itemView.findViewById(ResourceIds.dateHeaderActionIV)).setEnabled(ConnectivityChecker.isConnected());
        ((ImageView) this.itemView.findViewById(ResourceIds.dateHeaderActionIV)).setOnClickListener((view) -> {
            // Android delivers no taps to a disabled view, so a header bound while offline never
            // reaches this; the listener is replaced on each bind so it carries the current
            // wrapper.
            callback.onHeaderActionClicked(wrapper);
        });
        this.bindTodayBackground(wrapper);
    }
}

package app.network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import app.calendar.CalendarSettingsDialogs;
import app.calendar2.AppPreferences;
import app.calendar2.AthleteListListener;
import app.calendar2.CalendarRepositoryImpl;
import app.calendar2.CalendarResponseListener;
import app.calendar3.TemplatePageCounts;
import app.config.AppConfig;
import app.ui.BaseFragment;
import app.util.CalendarUtils;
import calendar.picker.weekly.PagerChangeListener;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import org.joda.time.DateTime;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.LoadedMonth;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.main.calendarfragment.CalendarFragment;
import pl.ixtevel.galretra.views.bridefen.BrideFenView;
import pl.ixtevel.galretra.views.cycles.CyclesView;
import sections.SectionPagerAdapter;

/**
 * The Calendar tab (tag "MainFragment"): the coach's athlete picker, the week strip, the month grid
 * and one page of entries per loaded day.
 */
public class MainCalendarFragment extends BaseFragment implements CalendarResponseListener {

    /**
     * Cleared in onDestroyView, so loads started for one view deliver nothing to the next.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PagerChangeListener weekPager;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** The session store that holds the workout reminders; set when the calendar is opened. */
        private AppPreferences reminderStore;

        private Companion() {
        }

        /**
         * Drops the stored workout reminders of the workouts on the given day (for example after
         * a workout was moved to it), so no reminder fires with stale data.
         */
        public void cancelReminder(@Nullable List<CalendarEntryWrapper> day) {
            // Before any calendar was opened there is no store, and nothing is dropped.
            if (reminderStore == null || day == null) {
                return;
            }
            ArrayList<Workout> reminders = reminderStore.loadWorkoutReminders();
            Iterator<Workout> iterator = reminders.iterator();
            while (iterator.hasNext()) {
                Workout reminder = iterator.next();
                // Each reminder is checked against every entry of the day; break stops at the
                // first match, since remove() may be called only once per next().
                for (CalendarEntryWrapper entry : day) {
                    if (entry.getWorkout() != null && entry.getWorkout().getId() == reminder.getId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // Saved even when nothing matched, which writes back the same list.
            reminderStore.saveWorkoutReminders(reminders);
        }
    }

    private App getApp() {
        return (App) requireActivity().getApplication();
    }

    private CalendarRepositoryImpl getRepository() {
        return getApp().getDatabaseRepository();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set each time a view is made, so cancelReminder works once the calendar has been shown.
        Companion.reminderStore = getApp().getUserStore();
        weekPager = new PagerChangeListener(this);
        weekPager.setUpPager();

        ViewPager2 dayPager = view.findViewById(R.id.dayPager);
        dayPager.setAdapter(new DayPagerAdapter(this));
        dayPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The week strip and the cycles strip follow the shown day.
                weekPager.setCurrentPage(position / 7);
                String date = dateAt(position);
                if (date != null) {
                    ((CyclesView) view.findViewById(R.id.cyclesView)).scrollToDate(DateTime.parse(date, AppConfig.getUtcDateFormat()));
                }
                // The first or last loaded day, reached by scrolling (not set from code), loads the
                // week before or after it.
                int count = getRepository().getCalendarSize();
                if (dayPager.getScrollState() != ViewPager2.SCROLL_STATE_IDLE && count > 0 && (position == 0 || position == count - 1)) {
                    // later is true at the last loaded day: position 0 loads earlier days, count -
                    // 1 later ones.
                    loadMore(position == count - 1, position);
                }
            }
        });

        ViewPager monthPager = view.findViewById(R.id.monthPager);
        monthPager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                List<LoadedMonth> months = CalendarUtils.buildLoadedMonths(getRepository().getCalendarLiveData().getValue());
                // Positions past the loaded months are ignored.
                if (position < months.size()) {
                    showMonth(months.get(position).getFirstDateTime());
                }
            }
        });

        BrideFenView brideFenView = view.findViewById(R.id.brideFenView);
        // Only a TRAINER sees the athlete picker; picking an athlete reloads the calendar with
        // refresh.
        brideFenView.setVisibility(getApp().getUserStore().getUserType() == UserType.TRAINER ? View.VISIBLE : View.GONE);
        brideFenView.setCallback(athlete -> loadCalendar(true));

        // Observed with the view's lifecycle, so a destroyed view gets no updates.
        getRepository().getCalendarLiveData().observe(getViewLifecycleOwner(), this::onCalendarChanged);
        selectAthleteAndLoad();
    }

    /**
     * The calendar shown is the selected athlete's: an athlete's own, a coach's first athlete
     * (chosen by the repository when it lists them) or the one picked earlier.
     */
    private void selectAthleteAndLoad() {
        AppPreferences store = getApp().getUserStore();
        if (store.getUserType() != UserType.TRAINER) {
            // An athlete's selection is their own connection id and user id.
            store.saveCurrentSelection(store.getUserData().getConnectionId(), store.getUserId());
            loadCalendar(false);
            return;
        }
        getRepository().loadAthletes(disposables, new AthleteListListener() {
            @Override
            public void onLoadingStart() {
            }

            @Override
            public void onLoadingFinish() {
            }

            @Override
            public void onAthletesLoaded(ArrayList<Athlete> athletes, boolean markUnread) {
                View view = getView();
                // The list may arrive after the view is gone; then no calendar is loaded.
                if (view != null) {
                    ((BrideFenView) view.findViewById(R.id.brideFenView)).refreshAthlete();
                    loadCalendar(false);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                onCalendarError(apiError);
            }
        }, false);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /** Loads the calendar and shows today, or the day the main screen was asked to open (a push's day). */
    private void loadCalendar(boolean refresh) {
        String day = getMainActivity().takePendingCalendarDate();
        getMainActivity().getViewModel(prinemex.CalendarViewModel.class).loadTaldeTec(refresh);
        load(refresh, day == null ? null : AppConfig.getDateFormat().parseDateTime(day), () -> {
            Integer position = day == null ? null : getRepository().findDatePosition(day);
            // A pending day that is not in the loaded calendar falls back to today.
            scrollToPage(position != null ? position : getRepository().getTodayPosition());
        });
    }

    /** Loads the calendar (up to the given day, when one is given), then runs onLoaded once the new days reach the pagers. */
    private void load(boolean refresh, DateTime day, Runnable onLoaded) {
        getRepository().getAthleteCalendar(refresh, this, disposables, requireContext(), () -> {
            View view = getView();
            if (view != null) {
                // Posted so that onLoaded runs after the pagers have taken in the new days;
                // dropped when the view is gone.
                view.post(onLoaded);
            }
            // The callback is a Kotlin function returning Unit, so Java must return Unit.INSTANCE.
            return Unit.INSTANCE;
        }, day);
    }

    private void loadMore(boolean later, int position) {
        // Size before the sync, to tell how many days were added in front.
        int sizeBefore = getRepository().getCalendarSize();
        getMainActivity().getViewModel(prinemex.CalendarViewModel.class).syncCalendar(later, new ApiErrorListener() {
            @Override
            public void onApiError(ApiError apiError) {
                onCalendarError(apiError);
            }

            @Override
            public void onErrorCode(int calendarSize) {
                getRepository().refreshCalendarLiveData();
                View view = getView();
                // Later days are added at the end, so the shown day keeps its position.
                if (!later && view != null) {
                    // Earlier days were put in front: the shown day moved by their number.
                    view.post(() -> scrollToPage(position + calendarSize - sizeBefore));
                }
            }
        }, requireContext());
    }

    private void onCalendarChanged(TreeMap<String, LinkedList<CalendarEntryWrapper>> calendar) {
        View view = getView();
        if (view == null) {
            return;
        }
        // Set before the adapters are notified, so the month pager reads the new page count.
        TemplatePageCounts.Companion.setCount(calendar == null || calendar.isEmpty() ? 0 : CalendarUtils.buildLoadedMonths(calendar).size());
        ViewPager monthPager = view.findViewById(R.id.monthPager);
        if (monthPager.getAdapter() != null) {
            monthPager.getAdapter().notifyDataSetChanged();
        }
        ViewPager2 dayPager = view.findViewById(R.id.dayPager);
        if (dayPager.getAdapter() != null) {
            dayPager.getAdapter().notifyDataSetChanged();
        }
        weekPager.notifyAdapterChanged();
    }

    public PagerChangeListener getWeekPager() {
        return weekPager;
    }

    /** Shows the day at the given position of the loaded calendar. */
    public void scrollToPage(int position) {
        View view = getView();
        if (view == null) {
            return;
        }
        ((ViewPager2) view.findViewById(R.id.dayPager)).setCurrentItem(position, false);
        weekPager.setCurrentPage(position / 7);
    }

    /** The date key of the day at the given position of the loaded calendar, or null. */
    private String dateAt(int position) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendar = getRepository().getCalendarLiveData().getValue();
        // Keys come in the TreeMap's sorted order; a position past the end gives null.
        return calendar == null || position >= calendar.size() ? null : new ArrayList<>(calendar.keySet()).get(position);
    }

    /** Switches between the month grid and the week strip; the grid opens on this month. */
    public void toggleView() {
        View view = getView();
        if (view == null) {
            return;
        }
        View monthPager = view.findViewById(R.id.monthPager);
        boolean showMonth = monthPager.getVisibility() != View.VISIBLE;
        monthPager.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.calendar_picker_weekly_pager).setVisibility(showMonth ? View.GONE : View.VISIBLE);
        if (showMonth) {
            // The grid shows whole months: this month's first and last days are loaded first.
            DateTime today = DateTime.now().withTimeAtStartOfDay();
            // Chained: the last day loads only after the first, and the grid turns to today only
            // after both.
            loadDay(today.dayOfMonth().withMinimumValue(), () -> loadDay(today.dayOfMonth().withMaximumValue(), () -> showMonth(today)));
        }
    }

    /**
     * Turns the grid to the loaded month that holds the day. The grid has a page per whole loaded
     * month: at its first or last one, the month beside it is loaded whole, so that its page appears.
     */
    private void showMonth(DateTime day) {
        ViewPager monthPager = requireView().findViewById(R.id.monthPager);
        List<LoadedMonth> months = CalendarUtils.buildLoadedMonths(getRepository().getCalendarLiveData().getValue());
        for (int i = 0; i < months.size(); i++) {
            if (!day.isBefore(months.get(i).getFirstDateTime()) && !day.isAfter(months.get(i).getLastDateTime())) {
                monthPager.setCurrentItem(i, false);
                // Only while the grid is shown. E.g. a single loaded month loads the month before
                // it; that month is now last, so the month after is loaded, and at three months
                // the middle one stops.
                if (monthPager.getVisibility() == View.VISIBLE && (i == 0 || i == months.size() - 1)) {
                    DateTime first = months.get(i).getFirstDateTime();
                    // Before it, the previous month's first day; after it, the next month's last
                    // day, so that month is loaded whole.
                    loadDay(i == 0 ? first.minusMonths(1) : first.plusMonths(1).dayOfMonth().withMaximumValue(), () -> showMonth(day));
                }
            }
        }
    }

    /**
     * Loads the calendar up to the given day, keeps the shown day in the pager (moved by the days put
     * in front, also when it was changed during the load), then runs next.
     */
    private void loadDay(DateTime day, Runnable next) {
        // The first loaded date is noted before the load; its new position is the number of days
        // put in front, e.g. 31 earlier days move the shown day by 31.
        String first = dateAt(0);
        load(false, day, () -> {
            Integer added = first == null ? null : getRepository().findDatePosition(first);
            if (added != null) {
                scrollToPage(((ViewPager2) requireView().findViewById(R.id.dayPager)).getCurrentItem() + added);
            }
            next.run();
        });
    }

    /** The athlete was changed elsewhere: shows the new one and loads their calendar. */
    public void updateBrideFen() {
        View view = getView();
        if (view == null) {
            return;
        }
        ((BrideFenView) view.findViewById(R.id.brideFenView)).refreshAthlete();
        loadCalendar(true);
    }

    /** The action sheet of a day (its date header was tapped). */
    public void onEntryClicked(CalendarEntryWrapper wrapper) {
        CalendarSettingsDialogs.Companion.showCalendarSettings(this, getMainActivity(), getApp().getUserStore(), wrapper, hasHealthEntry(wrapper.getCalendarDateStr()));
    }

    /** Whether the day already has a health entry, in which case no other one is offered. */
    private boolean hasHealthEntry(String date) {
        Integer position = getRepository().findDatePosition(date);
        List<CalendarEntryWrapper> entries = position == null ? null : getRepository().getEntriesAtPosition(position);
        if (entries != null) {
            for (CalendarEntryWrapper entry : entries) {
                if (entry.getType() == CalendarEntryWrapper.CalendarEntryType.HEALTH) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCalendarError(ApiError error) {
        getMainActivity().showApiError(error);
    }

    @Override
    public void onGetCalendarResponseSuccess(boolean force) {
        // The pages follow the calendar LiveData.
    }

    @Override
    public void showLoading() {
        getMainActivity().showLoading();
    }

    @Override
    public void hideLoading() {
        getMainActivity().hideLoading();
    }

    /** One CalendarFragment per loaded day. */
    private static final class DayPagerAdapter extends FragmentStateAdapter {
        private final MainCalendarFragment host;

        DayPagerAdapter(MainCalendarFragment host) {
            super(host);
            this.host = host;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return CalendarFragment.Companion.newInstance(position);
        }

        @Override
        public int getItemCount() {
            // No pages once detached, since the repository is reached through the activity.
            return host.getActivity() == null ? 0 : host.getRepository().getCalendarSize();
        }
    }
}

/*
 * Shows one week of calendar entries on a pager page, chosen by the page index passed in its
 * arguments. The index is read in onCreate. Once the view exists, the fragment observes an
 * activity-scoped view model's sorted map of date strings to entries and hands this page's seven
 * keys to the picker view group. Selection calls look the week view up afresh and do nothing, or
 * report false, once the view is gone.
 */
package calendar.picker.weekly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.callback.MessageListener
import app.calendar2.CalendarRepositoryImpl
import app.config.AppConfig
import app.di.RepositoryProvider
import app.network.MainCalendarFragment
import app.taldetec.TaldeTecViewModel
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.views.calendarpicker.CalendarPickerDayView
import pl.ixtevel.galretra.views.calendarpicker.CalendarPickerViewGroup
import pl.ixtevel.galretra.views.calendarpicker.CalendarPickerWeekView
import org.joda.time.DateTime
import java.util.LinkedList
import java.util.NavigableMap
import java.util.SortedMap
import java.util.TreeMap

class CalendarPickerWeeklyFragment : Fragment(), MessageListener {

    companion object Factory {
        private const val FRAGMENT_POSITION_KEY = "fragment_position_key"

        /**
         * Storing the position in the arguments bundle lets onCreate read it back, including when
         * the framework recreates the fragment.
         */
        fun newInstance(fragmentPosition: Int): CalendarPickerWeeklyFragment {
            val calendarPickerWeeklyFragment = CalendarPickerWeeklyFragment()
            val bundle = Bundle()
            bundle.putInt(FRAGMENT_POSITION_KEY, fragmentPosition)
            calendarPickerWeeklyFragment.arguments = bundle
            return calendarPickerWeeklyFragment
        }
    }

    private lateinit var viewModel: TaldeTecViewModel
    /**
     * Week index of this page; it stays 0 until readArguments runs in onCreate.
     */
    private var fragmentPosition = 0

    private fun readArguments() {
        val args = arguments
        // Throws if the fragment was built without arguments, so instances must come from
        // newInstance.
        fragmentPosition = args!!.getInt(FRAGMENT_POSITION_KEY)
    }

    /**
     * Null when the fragment is detached or the application is not App; showMessage then skips the
     * scroll.
     */
    private fun getApp(): CalendarRepositoryImpl? {
        val app = activity?.application
        return (app as? App)?.databaseRepository
    }

    private fun getMainFragment(): MainCalendarFragment? {
        return activity?.supportFragmentManager?.findFragmentByTag("MainFragment") as? MainCalendarFragment
    }

    private fun setUpViewModel() {
        // Scoping to the activity makes every weekly page share one view model and the same
        // entries data.
        val owner = requireActivity()
        val repository = RepositoryProvider.forActivity(requireActivity())
        val factory = TaldeTecViewModel.TaldeTecViewModelFactory(repository)
        viewModel = ViewModelProvider(owner, factory)
            .get(TaldeTecViewModel::class.java)
    }

    private fun observeCalendarData() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed; nothing is
        // observed if the entries source is null.
        viewModel.getCalendarEntries()?.observe(viewLifecycleOwner) { calendarEntryMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>? ->
            updateCalendar(
                this,
                calendarEntryMap
            )
        }
    }

    private fun updateCalendar(
        fragment: CalendarPickerWeeklyFragment,
        calendarEntryMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>?
    ) {
        // Throws if the layout has no picker view group; a map too short to fill this week is
        // passed on as null.
        fragment.getView()?.findViewById<CalendarPickerViewGroup>(R.id.calendar_picker_view_group)!!
            .showWeek(fragment.filterWeekRange(calendarEntryMap), fragment)
    }

    // Returns the seven days of the week shown at this fragment's position
    private fun filterWeekRange(
        calendarEntryMap: TreeMap<String, LinkedList<CalendarEntryWrapper>>?
    ): SortedMap<String, LinkedList<CalendarEntryWrapper>>? {
        // Position 2 gives indices 14 to 20, so the map needs at least 21 keys; with fewer the
        // result is null.
        val first = fragmentPosition * 7
        val last = fragmentPosition * 7 + 6
        var rangeMap: NavigableMap<String, LinkedList<CalendarEntryWrapper>>? = null
        if (calendarEntryMap != null && calendarEntryMap.size > first && calendarEntryMap.size > last) {
            val mapList = calendarEntryMap.keys.toList()
            // Keys come in sorted order, so the inclusive submap between the keys at these indices
            // holds exactly those seven days.
            rangeMap = calendarEntryMap.subMap(mapList[first], true, mapList[last], true)
        }
        return rangeMap
    }


    val isWeeklySelected: Boolean
        get() {
            val calendarPickerWeekView = getView()?.findViewById<CalendarPickerWeekView>(R.id.calendar_pick_week_view)
            return calendarPickerWeekView != null && calendarPickerWeekView.hasSelectedDay(CalendarPickerDayView.CalendarPickerType.WEEKLY)
        }

    fun selectDay(dateString: String) {
        val calendarPickerWeekView = getView()?.findViewById<CalendarPickerWeekView>(R.id.calendar_pick_week_view)
        calendarPickerWeekView?.selectDay(dateString, CalendarPickerDayView.CalendarPickerType.WEEKLY)
    }

    fun highlightToday() {
        // viewModel is only set in onViewCreated, so earlier calls return here.
        if (!::viewModel.isInitialized) return
        if (getView() == null) return
        // Joda numbers weekdays from 1 for Monday to 7 for Sunday; the first key whose weekday
        // equals today's is selected.
        val todayDayNumber = DateTime.now().dayOfWeek().get()
        // This holds the whole entries map, not a single day; it throws if the view model has no
        // entries source.
        val today = viewModel.getCalendarEntries()!!.value
        val weekDates = filterWeekRange(today)
        if (weekDates == null) return
        val weekDatesSet = weekDates.keys ?: return
        for (dateString in weekDatesSet) {
            val date = DateTime.parse(
                dateString,
                AppConfig.getUtcDateFormat()
            )
            val dayNumber = date.dayOfWeek().get()
            if (todayDayNumber == dayNumber) {
                val calendarPickerWeekView =
                    getView()?.findViewById<CalendarPickerWeekView>(R.id.calendar_pick_week_view)
                calendarPickerWeekView!!.selectDay(dateString, CalendarPickerDayView.CalendarPickerType.WEEKLY)
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_calendar_picker_weekly,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpViewModel()
        observeCalendarData()
    }

    /**
     * Refreshes the pager and records this page as last selected. It then asks the repository for
     * the date's position and scrolls the main fragment there when one is found.
     */
    override fun showMessage(dateString: String) {
        val mainCalendarFragment = getMainFragment()
        mainCalendarFragment?.getWeekPager()?.refreshCurrentPage() // refresh current page

        PagerChangeListener.PositionState.setLastSelected(fragmentPosition)

        val datePosition = getApp()?.findDatePosition(dateString)

        if (datePosition != null) {
            getMainFragment()?.scrollToPage(datePosition.toInt())
        }
    }

}

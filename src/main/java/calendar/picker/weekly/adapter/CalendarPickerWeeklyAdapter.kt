package calendar.picker.weekly.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import calendar.picker.weekly.CalendarPickerWeeklyFragment
import pl.ixtevel.galretra.App

/**
 * One page of the week strip per seven loaded calendar days; page n shows days 7n to 7n + 6.
 */
class CalendarPickerWeeklyAdapter(private val mainFragment: Fragment) : FragmentStateAdapter(mainFragment) {

    /**
     * Pages by position, filled as createFragment builds them.
     */
    private val pages = HashMap<Int, CalendarPickerWeeklyFragment>()

    override fun getItemCount(): Int {
        // No pages until the fragment is attached to the App.
        val repository = (mainFragment.activity?.application as? App)?.databaseRepository ?: return 0
        // Integer division drops a partial week. For example, 30 days give 4 pages.
        return repository.calendarSize / 7
    }

    override fun createFragment(position: Int): Fragment =
        CalendarPickerWeeklyFragment.newInstance(position).also { pages[position] = it }

    /**
     * The page built for the position; a page not built yet is returned unattached, and its
     * methods do nothing until it has a view.
     */
    fun getFragmentAt(position: Int): CalendarPickerWeeklyFragment =
        pages[position] ?: CalendarPickerWeeklyFragment.newInstance(position)
}

/*
 * Shows one month page of a calendar picker, where the position argument selects which of the
 * loaded months it renders. After its view is created, it gets the activity-scoped
 * TaldeTecViewModel, observes calendarEntries, slices the entries down to its month and hands them
 * to the picker view group with itself as the MessageListener. When a date is reported through
 * showMessage, it toggles the main fragment's view, refreshes its pager and scrolls it to that
 * date's position.
 */
package app.calendar3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.calendar2.CalendarRepositoryImpl

import java.util.LinkedList
import java.util.TreeMap

import app.callback.MessageListener
import app.di.RepositoryProvider
import app.di.ResourceIds
import app.network.MainCalendarFragment
import app.taldetec.TaldeTecViewModel
import app.util.CalendarUtils

import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.views.calendarpicker.CalendarPickerDayView
import pl.ixtevel.galretra.views.calendarpicker.CalendarPickerViewGroup

class CalendarMonthFragment : Fragment(), MessageListener {

//#> setup

        companion object {
            /**
             * The position is stored in the arguments, which readPositionArgument reads back in
             * onCreate, so it is restored when the fragment is recreated.
             */
            fun newInstance(position: Int): CalendarMonthFragment {
                return CalendarMonthFragment().also {
                    it.arguments = Bundle().also {
                        it.putInt("fragment_position_key", position)
                    }
                }
            }
        }

        /**
         * Assigned in onViewCreated; observeViewModel reads it, so it must run after
         * initViewModel.
         */
        private lateinit var viewModel: TaldeTecViewModel
        /**
         * Index into the list returned by CalendarUtils.buildLoadedMonths; it stays 0 until
         * onCreate reads the argument.
         */
        private var position = 0

//#< setup

//#> observers

        private fun observeViewModel() {
            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed; if
            // calendarEntries is null, nothing is observed.
            viewModel.calendarEntries?.observe(viewLifecycleOwner, Observer {
                updateMonth(this, it)
            })
        }

//#< observers

//#> handlers

        private fun readPositionArgument() {
            // Throws if the fragment was created without arguments, that is, not through
            // newInstance.
            arguments!!.getInt("fragment_position_key").let {
                position = it
            }
        }

        /**
         * Re-evaluated on every access; it is null when there is no activity or the application is
         * not an App.
         */
        private val mDatabaseRepository: CalendarRepositoryImpl?
            get() {
                return (activity?.application as? App)?.getDatabaseRepository()
            }
        private val mainFragment: MainCalendarFragment?
            get() {
                // Looked up by tag on every access; it is null when no fragment has the tag or the
                // fragment is of another type.
                return activity?.supportFragmentManager?.findFragmentByTag("MainFragment")
                    ?.let {
                        return@let it as? MainCalendarFragment
                    }
            }
        private fun initViewModel() {
            // Scoped to the activity, so every month page shares one TaldeTecViewModel and one set
            // of entries.
            viewModel = RepositoryProvider.forActivity(requireActivity())
                .let { provider ->
                    ViewModelProvider(
                        requireActivity(),
                        TaldeTecViewModel.TaldeTecViewModelFactory(provider))
                        .get(TaldeTecViewModel::class.java)
                }
        }

        /**
         * Example: with three loaded months, position 2 renders the third month, while position 3
         * exceeds lastIndex 2 and makes the inline apply return from updateMonth.
         */
        private fun updateMonth(
            fragment: CalendarMonthFragment,
            entries: TreeMap<String, LinkedList<CalendarEntryWrapper>>?) {
            if (null == entries)
                return
            entries
                .let { input ->
                    CalendarUtils.buildLoadedMonths(input)
                }
                // nothing to show when the position is past the loaded months
                .apply {
                    if (fragment.position > this.lastIndex)
                        return
                }
                .get(fragment.position)
                .let { monthDates ->
                    CalendarUtils.subMapBetween(
                        entries,
                        monthDates.firstDateTime,
                        monthDates.lastDateTime)
                }
                .let { monthEntries ->
                    return@let fragment.view?.findViewById<CalendarPickerViewGroup>(ResourceIds.calendarPickerView)!!.showMonth(monthEntries, fragment)
                }
        }

//#< handlers

//#> setup (fragment)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // needed while creating the fragment
            readPositionArgument()
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.fragment_calendar_picker_monthly, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            initViewModel()
            observeViewModel()
        }

//#< setup (fragment)

//#> display message

        override fun showMessage(dateString: String) {
            // The toggle happens before the comparison below, so it also runs for a date that is
            // already selected.
            mainFragment?.toggleView()

            when {
                // stop when the given date is the one already selected in the month grid
                CalendarPickerDayView.selectedMonthlyTag.substringAfter("_") == dateString ->
                    return
            }

            // refresh the current page of the main fragment's pager
            mainFragment?.weekPager?.refreshCurrentPage()

            // scroll the main fragment to the date's position
            when {
                // When there is no repository, or findDatePosition gives null, no scrolling
                // happens.
                null != mDatabaseRepository -> mDatabaseRepository!!.findDatePosition(dateString)
                // operation not possible
                else -> null
            }.let { index ->
                when {
                    null != index -> mainFragment?.scrollToPage(index)
                    else -> return@let
                }
            }
        }

//#< display message

}

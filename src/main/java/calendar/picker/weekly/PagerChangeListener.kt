/*
 * Drives the weekly pager in the main fragment's view. setUpPager configures the pager and
 * installs the adapter, and this callback tracks scroll states so that only a user swipe
 * highlights today on the newly selected page. Every operation looks the pager up again through
 * the main fragment's view. Positions live in a companion that all instances share, and the weekly
 * fragments also write to it.
 */
package calendar.picker.weekly

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.network.MainCalendarFragment
import calendar.picker.weekly.adapter.CalendarPickerWeeklyAdapter
import pl.ixtevel.galretra.R

class PagerChangeListener(private val mainFragment: MainCalendarFragment) : ViewPager2.OnPageChangeCallback() {

    /**
     * A change from dragging to settling marks the swipe as user-driven.
     */
    private var lastScrollState = ViewPager2.SCROLL_STATE_IDLE
    private var userScrolling = false

    private fun registerListeners() {
        // Unregistering first stops repeated setup from adding this callback twice.
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.unregisterOnPageChangeCallback(this)
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.registerOnPageChangeCallback(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        notifyPageSelected(position)
    }

    /**
     * A drag then release sets the flag while the pager settles, so onPageSelected acts during
     * that settle. Settling to idle clears it, so page changes that never start with a drag do
     * nothing.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (lastScrollState == ViewPager2.SCROLL_STATE_DRAGGING && state == ViewPager2.SCROLL_STATE_SETTLING) {
            userScrolling = true
        } else if (lastScrollState == ViewPager2.SCROLL_STATE_SETTLING && state == ViewPager2.SCROLL_STATE_IDLE) {
            userScrolling = false
        }
        lastScrollState = state
    }

    /**
     * Every page gets full opacity, whatever its offset.
     */
    private fun resetPageAlpha(page: View, position: Float) {
        page.alpha = 1f
    }

    private fun notifyPageSelected(position: Int) {
        if (!userScrolling) return
        val adapter = mainFragment.getView()
            ?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.adapter
        (adapter as CalendarPickerWeeklyAdapter).getFragmentAt(position).highlightToday()
        // Shared with selectDate and with the fragments' showMessage through the companion.
        lastSelectedPosition = position
    }

    fun refreshCurrentPage() {
        val adapter = mainFragment.getView()
            ?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.adapter
        (adapter as CalendarPickerWeeklyAdapter)
            .getFragmentAt(lastSelectedPosition).isWeeklySelected
    }

    /**
     * Resets the stored position to 0 and notifies any existing adapter, then registers the
     * callback. The pager's own state saving is turned off, and two pages on each side stay alive.
     */
    fun setUpPager() {
        setPosition(0)
        notifyAdapterChanged()

        registerListeners()
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)!!.setPageTransformer { page: View, position: Float ->
            resetPageAlpha(
                page,
                position
            )
        }
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)!!.setSaveEnabled(false)
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)!!.setOffscreenPageLimit(2)

        // at the end set adapter
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)!!.setAdapter(CalendarPickerWeeklyAdapter(mainFragment))
    }

    fun notifyAdapterChanged() {
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.adapter?.notifyDataSetChanged()
    }

    /**
     * The posted check repeats the jump on a later loop pass if the item still differs. It is
     * skipped once the main fragment is detached or its view is destroyed.
     */
    fun setCurrentPage(position: Int) {
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.setCurrentItem(position, false)
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.post {
            if (!mainFragment.isAdded) return@post
            if (mainFragment.getView() == null) return@post
            if (mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.currentItem != position) {
                mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.setCurrentItem(position, false)
            }
        }
    }

    fun selectDate(dateString: String, position: Int) {
        // Runs after messages already queued on the pager; throws at once if the pager view is
        // missing.
        mainFragment.getView()?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)!!.post {
            if (mainFragment.getView() == null) return@post
            refreshCurrentPage()
            val adapter = mainFragment.getView()
                ?.findViewById<ViewPager2>(R.id.calendar_picker_weekly_pager)?.adapter
            (adapter as CalendarPickerWeeklyAdapter).getFragmentAt(position).selectDay(dateString)
            lastSelectedPosition = position
        }
    }

    /**
     * Held on the class, so one set of positions is shared by every listener instance.
     */
    companion object PositionState {
        private var currentPosition = 0
        /**
         * Page index of the last selection, read by refreshCurrentPage.
         */
        private var lastSelectedPosition = 0

        fun getPosition(): Int {
            return currentPosition
        }

        fun setPosition(position: Int) {
            currentPosition = position
        }

        fun setLastSelected(position: Int) {
            lastSelectedPosition = position
        }
    }

}

/*
 * Draws a horizontally scrolling strip of macro and mezo training cycles in which each day is a
 * fixed pixel width, so a scroll offset maps directly to a date. The title and date above the
 * strip show whichever cycle sits under the top pointer. When the view is attached it registers
 * scroll and touch listeners and then, after layout, measures the pointer and starts observing the
 * view model's cycle list. Each list update rebuilds both bar rows and scrolls to a target. Shared
 * state such as the selected cycle, date range and today's offset lives in the view model.
 * Expanded or collapsed state is kept in user preferences and reported through callback as a
 * vertical translation.
 */
package pl.ixtevel.galretra.views.cycles

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import callbacks.TranslationListener
import app.dialog.InfoDecisionDialog
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.view_cycles.view.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CycleViewState
import pl.ixtevel.galretra.models.enums.CycleType
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.responses.TrainingCycle
import pl.ixtevel.galretra.screens.main.MainActivity
import android.view.ViewTreeObserver.OnScrollChangedListener
import app.calendar2.PreferenceKey
import androidx.core.graphics.ColorUtils
import app.util.EventObserver
import app.util.dpToPx
import app.util.dpToPxFloat
import app.util.formatDateWithYear
import app.util.getViewModel
import app.util.setVisible
import prinemex.CalendarViewModel

class CyclesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Lives in the companion object, so it is shared by every CyclesView instance for the
         * process lifetime. Only the first cycle load after process start restores today's
         * position.
         */
        private var isFirstScroll = true
    }

    private val viewModel: CalendarViewModel = (context as MainActivity).getViewModel(CalendarViewModel::class.java)
    private val preferences = (context.applicationContext as App).userStore

    private val sideMargin = resources.getDimension(R.dimen.sideMargin).roundToInt()
    /**
     * Usable strip width, which is the screen width minus the side margin on both sides. For
     * example, a 1080 px screen with a 48 px margin gives 984.
     */
    private val pxWidth = resources.displayMetrics.widthPixels - sideMargin * 2

    /**
     * Pixels per day. Every conversion between dates and scrollX multiplies or divides by this
     * value.
     */
    private val dayItemWidth = 2.dpToPx(context)

    private val pointerWidth = resources.getDimension(R.dimen.pointerWidth).roundToInt()

    private val macroCycles = ArrayList<CycleViewState>()

    private val mezoCycles = ArrayList<CycleViewState>()

    /**
     * translationY used when the panel is collapsed. Zero means fully expanded.
     */
    private val collapsedTranslationY = 66.dpToPxFloat(context)
    private val animationDuration = 250L
    /**
     * Set while an expand or collapse animation runs so that repeated arrow clicks are ignored. A
     * delayed handler clears it.
     */
    private var isAnimating = false

    /**
     * Width of the leading spacer view. It equals the pointer's offset inside the strip, so that
     * at scrollX 0 the first day sits under the pointer.
     */
    private var startPadding = 0
    /**
     * Width of the trailing spacer. It is sized so that the last day can still scroll under the
     * pointer.
     */
    private var endPadding = 0
    /**
     * Side of today seen at the last scroll event. It stays null until the first event and is
     * reset to null by the loading event, so the next crossing counts as a change.
     */
    private var scrollDir: ScrollDirection? = null
    /**
     * Tracks whether a finger is down, so haptic feedback fires only for user drags and not for
     * programmatic smooth scrolls.
     */
    private var isTouching = false

    var callback: TranslationListener? = null
        set(value) {
            // Applying the stored expand state at once hands the new listener the current
            // translation without waiting for a toggle.
            field = value
            initExpandState()
        }

    // A mezo cycle under the pointer takes precedence over a macro cycle
    private val scrollListener = object : OnScrollChangedListener {
        // Also called directly when a scroll target equals the current position, because no scroll
        // event would fire and the title would otherwise go stale.
        override fun onScrollChanged() {
            val item = mezoCycles.find { isInRange(it) }
                ?: macroCycles.find { isInRange(it) }
            viewModel.cycleViewState = item
            refreshScrollDir()
            refreshMainTitle()
        }
    }

    private val touchListener = OnTouchListener { _, event ->
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            isTouching = true
        } else if (event.actionMasked == MotionEvent.ACTION_UP) {
            isTouching = false
        }
        // Returning false leaves the event to the scroll view, so scrolling still works.
        return@OnTouchListener false
    }

    private fun showInfo() {
        // With no cycle under the pointer, the dialog only says that this period has no cycle.
        if (viewModel.cycleViewState == null) {
            InfoDecisionDialog.factory.show(
                fragmentManager = (context as MainActivity).supportFragmentManager,
                style = DialogStyle.INFO,
                type = DialogType.INFO,
                title = context.getString(R.string.no_cycle_in_this_period),
                message = context.getString(R.string.go_to_the_gc_web_app_to_add_cycle)
            )
            return
        }
        val item = viewModel.cycleViewState!!
        val purpose = item.trainingCycle.purpose
        val name = item.trainingCycle.nameOrDateName
        // The dialog message falls back to a fixed string when the purpose is null or blank.
        InfoDecisionDialog.factory.show(
            fragmentManager = (context as MainActivity).supportFragmentManager,
            style = DialogStyle.INFO,
            type = DialogType.INFO,
            title = name,
            message = if (purpose.isNullOrBlank()) context.getString(R.string.no_cycle_purpose)
            else purpose
        )
    }

    // Gives haptic feedback when the scroll position crosses today
    private fun refreshScrollDir() {
        val lastId = viewModel.todayPosition ?: return
        val currentScroll = scrollView.scrollX
        // Compares scrollX with today's offset. For example, with today at 200 px, moving from 210
        // to 195 while the state is IN_THE_FUTURE gives one vibration and flips the state to
        // IN_THE_PAST. Continuing to 190 does nothing.
        if (currentScroll <= lastId && (scrollDir == ScrollDirection.IN_THE_FUTURE || scrollDir == null)) {
            if (isTouching) {
                scrollView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
            scrollDir = ScrollDirection.IN_THE_PAST
        } else if (currentScroll >= lastId && (scrollDir == ScrollDirection.IN_THE_PAST || scrollDir == null)) {
            if (isTouching) {
                scrollView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
            scrollDir = ScrollDirection.IN_THE_FUTURE
        }
    }

    private fun refreshMainTitle() {
        val cycleState = viewModel.cycleViewState
        if (cycleState != null) {
            val item = cycleState.trainingCycle
            titleText.apply {
                // Horizontal padding is applied only when a coloured pill background is shown.
                setPadding(8.dpToPx(context), 0, 8.dpToPx(context), 0)
                background = getBackground(item)
                setTextColor(getColor(item))
                text = item.nameOrDateName
            }
            dateText.text = item.cycleDate
        } else {
            titleText.apply {
                setPadding(0, 0, 0, 0)
                setTextColor(ContextCompat.getColor(context, R.color.black))
                background = null
            }
            // With no cycle under the pointer, the date is derived from the scroll offset. For
            // example, scrollX 300 with a day width of 6 px gives startDate plus 50 days. When
            // startDate is null, the current UTC time is used instead.
            val date = viewModel.startDate?.plusDays(scrollView.scrollX / dayItemWidth)
                ?: DateTime.now(DateTimeZone.UTC)
            titleText.text = context.getString(R.string.no_cycle_in_this_period)
            dateText.text = context.formatDateWithYear(date)
        }
    }

    private fun initExpandState() {
        // A stored true means expanded, which puts the arrow at 0 degrees and removes the offset.
        if (preferences.getOrDefault(PreferenceKey.CYCLES_VIEW_SHOWN, false)) {
            arrowIcon.rotation = 0f
            translationY = 0f
        } else {
            arrowIcon.rotation = 180f
            translationY = collapsedTranslationY
        }
        callback?.onTranslationChanged(translationY)
    }

    private fun toggleExpand() {
        if (isAnimating) return
        isAnimating = true
        // The stored flag is read before it is flipped below and decides the direction of the
        // animation.
        val isShown = preferences.getOrDefault(PreferenceKey.CYCLES_VIEW_SHOWN, false)
        if (isShown) {
            arrowIcon.animate().rotation(180f).setDuration(animationDuration).start()
            // Collapsing always animates from 0, while expanding starts from the current
            // translationY.
            animatePanel(0f, collapsedTranslationY)
        } else {
            arrowIcon.animate().rotation(0f).setDuration(animationDuration).start()
            animatePanel(this.translationY, 0f)
        }
        preferences.put(PreferenceKey.CYCLES_VIEW_SHOWN, !isShown)
        // Clears the guard after the same duration as the animation, so clicks made during the
        // animation are dropped.
        Handler().postDelayed({
            isAnimating = false
        }, animationDuration)
    }

    private fun animatePanel(from: Float, to: Float) {
        val animator = ValueAnimator.ofFloat(from, to)
        animator.duration = animationDuration
        // Every animation frame moves the panel and forwards the same value to the callback, so
        // the listener tracks the panel frame by frame.
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            translationY = value
            callback?.onTranslationChanged(value)
        }
        animator.start()
    }

    private fun getTopPointerX(): Int {
        val pointer = topPointer
        val location = IntArray(2)
        // Only the x coordinate on screen is used. It is valid only after layout, which is why the
        // caller runs after a post.
        pointer.getLocationOnScreen(location)
        return location[0]
    }

    private fun refreshPointer() {
        // The pointer's screen x minus the side margin gives its offset from the strip's left
        // edge, which becomes the leading spacer width.
        startPadding = getTopPointerX() - sideMargin
        endPadding = pxWidth - startPadding - pointerWidth
    }

    /**
     * Counts whole days between start-of-day values, so time of day is ignored. For example, 10
     * days after startDate with a 6 px day gives 60. A null date gives 0, and startDate must
     * already be set.
     */
    private fun dateToScrollX(date: DateTime?): Int {
        if (date == null) return 0
        val start = viewModel.startDate!!.withTimeAtStartOfDay()
        val scrollDate = date.withTimeAtStartOfDay()
        val days = Days.daysBetween(start, scrollDate).days
        return days * dayItemWidth
    }

    private fun scrollToToday() {
        // The first load goes to today's stored offset. Later loads go to the selected date.
        if (isFirstScroll) {
            isFirstScroll = false
            restoreLastPosition()
        } else {
            // When the scroll is already at the target, smoothScrollTo produces no change event,
            // so the listener is invoked by hand.
            if (scrollView.scrollX == dateToScrollX(viewModel.selectedDate)) {
                scrollListener.onScrollChanged()
            } else {
                scrollView.smoothScrollTo(dateToScrollX(viewModel.selectedDate), 0)
            }
        }
    }

    private fun restoreLastPosition() {
        val lastId = viewModel.todayPosition ?: return
        // An offset of 0 equals the initial scroll position, so no event would fire and the
        // listener is called directly.
        if (lastId == 0) {
            scrollListener.onScrollChanged()
        } else {
            scrollView.smoothScrollTo(lastId, 0)
        }
    }

    private fun Int.daysToPx(): Int {
        return this * dayItemWidth
    }

    // Adds a bar per cycle, with empty bars for the gaps, and stores each cycle's scroll range
    private fun addCycles(cycles: ArrayList<CycleViewState>, contentView: LinearLayout) {
        // With no cycles, one empty bar covers the whole range with both ends counted inclusively,
        // so the same start and end dates give one day.
        if (cycles.isEmpty()) {
            val size = Days.daysBetween(viewModel.startDate, viewModel.endDate).days
            val days = (size + 1).daysToPx()
            addEmptyBar(days, contentView)
            return
        }
        // Pixel offset of the next bar within the content, not counting the leading spacer. It is
        // the base of every scrollRange.
        var currentPos = 0
        if (viewModel.startDate != cycles.first().trainingCycle.dateFromDateTime) {
            val days = Days.daysBetween(viewModel.startDate, cycles.first().trainingCycle.dateFromDateTime).days.daysToPx()
            addEmptyBar(days, contentView)
            currentPos += days + 1
        }
        cycles.forEachIndexed { i, item ->
            val fromDate = item.trainingCycle.dateFromDateTime
            val toDate = item.trainingCycle.dateToDateTime
            // Start and end days are both included, so a cycle that starts and ends on the same
            // day is one day wide.
            val days = (Days.daysBetween(fromDate, toDate).days + 1).daysToPx()
            addCycleBar(days, ColorDrawable(Color.parseColor(item.trainingCycle.color)), contentView)
            // For example, currentPos 0 and a 30-day cycle at 6 px per day gives a range of 0
            // until 180, and the next bar starts at 180.
            item.scrollRange = currentPos until currentPos + days
            currentPos = item.scrollRange.last + 1
            if (i < cycles.lastIndex) {
                val nextFrom = cycles[i + 1].trainingCycle.dateFromDateTime
                // Both boundary days belong to cycles, so one day is subtracted. A cycle that
                // starts the day after the previous one ends gets a zero-width gap.
                val diff = (Days.daysBetween(toDate, nextFrom).days - 1).daysToPx()
                addEmptyBar(diff, contentView)
                currentPos += diff
            }
        }
        // A trailing empty bar fills the space from the last cycle's end up to endDate.
        if (viewModel.endDate != cycles.last().trainingCycle.dateToDateTime) {
            val days = Days.daysBetween(cycles.last().trainingCycle.dateToDateTime, viewModel.endDate).days.daysToPx()
            addEmptyBar(days, contentView)
        }
    }

    private fun addCycleBar(width: Int, background: ColorDrawable, contentView: LinearLayout) {
        val v = View(context)
        v.background = background
        contentView.addView(v, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    private fun addEmptyBar(width: Int, contentView: LinearLayout) {
        val v = View(context)
        v.background = ContextCompat.getDrawable(context, R.drawable.shape_cycle_empty_view)
        contentView.addView(v, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    private fun addPaddingView(contentView: LinearLayout) {
        val v = View(context)
        contentView.addView(v, LinearLayout.LayoutParams(startPadding, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    private fun addFooterPaddingView(contentView: LinearLayout) {
        val v = View(context)
        contentView.addView(v, LinearLayout.LayoutParams(endPadding, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    private fun getColor(item: TrainingCycle): Int {
        // Dark backgrounds with luminance below 0.25 get white text, and all others get black
        // text.
        val bgCol = ColorUtils.calculateLuminance(Color.parseColor(item.color))
        return if (bgCol < 0.25) ContextCompat.getColor(context, R.color.white)
        else ContextCompat.getColor(context, R.color.black)
    }

    private fun getBackground(item: TrainingCycle): Drawable {
        val backColor = GradientDrawable()
        backColor.setColor(Color.parseColor(item.color))
        backColor.cornerRadius = 5.dpToPxFloat(context)
        return backColor
    }

    private fun isInRange(state: CycleViewState): Boolean {
        // Adding pointerWidth shifts the test point to the pointer's far edge before checking the
        // cycle's scrollRange.
        val scrollX = scrollView.scrollX + pointerWidth
        return scrollX in state.scrollRange
    }

    private fun observeReset() {
        viewModel.loadingLiveData2.observe(
            context as MainActivity,
            EventObserver {
                // Clearing the shared range and position makes the posted scroll in the cycles
                // observer skip its work until a new list sets startDate again.
                viewModel.cycleViewState = null
                viewModel.startDate = null
                viewModel.endDate = null
                viewModel.todayPosition = null
                scrollDir = null
            }
        )
    }

    private fun observeCycles() {
        viewModel.taldeTecLiveData.observe(
            context as MainActivity,
            Observer { list: ArrayList<TrainingCycle> ->
                val isVisible = list.isNotEmpty()
                todayTV.setVisible(isVisible)
                macroCycles.clear()
                mezoCycles.clear()
                macroCyclesContainer.removeAllViews()
                mezoCyclesContainer.removeAllViews()
                val isEmpty = list.isEmpty()
                // For an empty list, both rows are already cleared. Invoking the listener finds no
                // cycle, so the title shows the no-cycle text and a date.
                if (isEmpty) {
                    todayPointer.setVisible(false)
                    scrollListener.onScrollChanged()
                    return@Observer
                }
                // Uses the first element's start date, not the minimum, while the end date is the
                // maximum over all cycles.
                val startDate = list.first().dateFromDateTime
                val endDate = list.map { it.dateToDateTime }.maxOrNull()
                // Start is clamped to no later than today and end to no earlier than today, so
                // today's position always falls inside the strip.
                viewModel.startDate =
                    (if (startDate.isBeforeNow) startDate else DateTime.now(DateTimeZone.UTC)).withTimeAtStartOfDay()
                viewModel.endDate = (if (endDate != null && endDate.isAfterNow) {
                    endDate
                } else DateTime.now(DateTimeZone.UTC)).withTimeAtStartOfDay()
                val days = Days.daysBetween(viewModel.startDate, DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay()).days
                viewModel.todayPosition = days * dayItemWidth
                todayPointer.apply {
                    // Bars begin after the leading spacer, so startPadding is added.
                    // refreshPointer has already set it because the observers are registered after
                    // it runs.
                    translationX = viewModel.todayPosition!!.toFloat() + startPadding
                    setVisible(true)
                }
                val macroCyc = list.filter { it.type == CycleType.MACRO }
                this.macroCycles.addAll(macroCyc.map { CycleViewState(trainingCycle = it) })
                val mezoCyc = list.filter { it.type == CycleType.MEZO }
                this.mezoCycles.addAll(mezoCyc.map { CycleViewState(trainingCycle = it) })
                // Child order in each row is spacer, then bars, then footer spacer. scrollRange
                // offsets assume the leading spacer comes first.
                addPaddingView(macroCyclesContainer)
                addPaddingView(mezoCyclesContainer)
                addCycles(macroCycles, macroCyclesContainer)
                addCycles(mezoCycles, mezoCyclesContainer)
                addFooterPaddingView(macroCyclesContainer)
                addFooterPaddingView(mezoCyclesContainer)
                // Posting lets the new bars lay out before scrolling. The null checks cover a view
                // torn down or reset in the meantime.
                scrollView.post {
                    if (scrollView != null && viewModel.startDate != null) {
                        scrollToToday()
                    }
                }
            }
        )
    }

    private fun addScrollListener() {
        scrollView.apply {
            onScrollChangedListener = scrollListener
            setOnTouchListener(touchListener)
        }
    }

    private fun addClickListeners() {
        todayTV.setOnClickListener { restoreLastPosition() }
        arrowIcon.setOnClickListener { toggleExpand() }
        titleText.setOnClickListener { showInfo() }
    }

    fun scrollToDate(date: DateTime) {
        // Storing the date means later list reloads also scroll to it rather than to today.
        viewModel.selectedDate = date
        scrollView?.post {
            if (scrollView != null && viewModel.startDate != null) {
                scrollView.smoothScrollTo(dateToScrollX(date), 0)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addScrollListener()
        addClickListeners()
        // The post defers the pointer measurement until layout. Observers are added after it so
        // that startPadding is ready when the bars are built.
        scrollView.post {
            refreshPointer()
            observeReset()
            observeCycles()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // removeObservers drops every observer tied to the activity on these two LiveData objects,
        // not only the ones added by this view.
        viewModel.taldeTecLiveData.removeObservers(context as MainActivity)
        viewModel.loadingLiveData2.removeObservers(context as MainActivity)
        scrollView.onScrollChangedListener = null
        scrollView.setOnTouchListener(null)
    }
}

/** Which side of today the cycles strip was last scrolled to. */
private enum class ScrollDirection { IN_THE_PAST, IN_THE_FUTURE }

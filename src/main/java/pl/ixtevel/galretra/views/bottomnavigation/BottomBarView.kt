/*
 * Drives a bottom bar of five tappable sections, where at most one is marked selected. Clicks are
 * wired in onFinishInflate, and each select method clears the current selection, marks its
 * section, then reports to the callback. setup() has to run before any click or select call,
 * because both callback and userType are lateinit. Section 3 serves as either races or athletes
 * depending on the user type.
 */
package pl.ixtevel.galretra.views.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import ids.ViewIds

import app.ui2.BottomBarCallback

import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.UserType

class BottomBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  private lateinit var callback: BottomBarCallback
  private lateinit var userType: UserType

  /**
   * ATHLETES and RACES resolve to the same layout, so which of them that section stands for
   * depends only on userType.
   */
  private fun menuLayout(id: Id): LinearLayout {
    return when (id) {
      Id.HOME -> findViewById(ViewIds.menuLayout1)
      Id.CALENDAR -> findViewById(ViewIds.menuLayout2)
      Id.ATHLETES -> findViewById(ViewIds.menuLayout3)
      Id.REPORTS -> findViewById(ViewIds.menuLayout4)
      Id.RACES -> findViewById(ViewIds.menuLayout3)
      Id.MENU -> findViewById(ViewIds.menuLayout5)
    }
  }

  private fun LinearLayout.isViewSelected(): Boolean = this.isSelected

  private fun selectView(layout: LinearLayout) { layout.isSelected = true }
  private fun deselectView(layout: LinearLayout) { layout.isSelected = false }

  // Only the first selected tab is deselected
  fun deselectAll() {
    when {
      findViewById<LinearLayout>(ViewIds.menuLayout1).isViewSelected() ->
        deselectView(findViewById<LinearLayout>(ViewIds.menuLayout1))
      findViewById<LinearLayout>(ViewIds.menuLayout2).isViewSelected() ->
        deselectView(findViewById<LinearLayout>(ViewIds.menuLayout2))
      findViewById<LinearLayout>(ViewIds.menuLayout3).isViewSelected() ->
        deselectView(findViewById<LinearLayout>(ViewIds.menuLayout3))
      findViewById<LinearLayout>(ViewIds.menuLayout4).isViewSelected() ->
        deselectView(findViewById<LinearLayout>(ViewIds.menuLayout4))
      findViewById<LinearLayout>(ViewIds.menuLayout5).isViewSelected() ->
        deselectView(findViewById<LinearLayout>(ViewIds.menuLayout5))
    }
  }

  /**
   * This ends by selecting home, so the callback gets onHomeSelected straight away.
   */
  fun setup(callback: BottomBarCallback, userType: UserType) {
    this.callback = callback
    this.userType = userType
    // Only the icon of the shared third section changes with the user type; its click is routed in
    // onAthletesTabClick.
    if (userType == UserType.ATHLETE) {
      findViewById<ImageView>(ViewIds.menuIcon3).setImageResource(R.drawable.menu_bottom_races_selected)
    } else {
      findViewById<ImageView>(ViewIds.menuIcon3).setImageResource(R.drawable.menu_athletes_list_icon)
    }
    selectHome()
  }

  /**
   * The listeners are attached here, after the XML children exist, so the findViewById lookups can
   * resolve.
   */
  override fun onFinishInflate() {
    super.onFinishInflate()

    findViewById<LinearLayout>(ViewIds.menuLayout1).setOnClickListener { selectHome() }

    findViewById<LinearLayout>(ViewIds.menuLayout2).setOnClickListener { toggleCalendar() }

    findViewById<LinearLayout>(ViewIds.menuLayout3).setOnClickListener { onAthletesTabClick() }

    findViewById<LinearLayout>(ViewIds.menuLayout4).setOnClickListener { selectReports() }

    findViewById<LinearLayout>(ViewIds.menuLayout5).setOnClickListener { selectMenu() }
  }

  fun onAthletesTabClick() {
    if (userType == UserType.ATHLETE) {
      selectRaces()
    } else {
      selectAthletes()
    }
  }

  fun selectAthletes() {
    deselectAll()
    selectView(menuLayout(Id.ATHLETES))
    callback.onAthletesSelected()
  }

  /**
   * Tapping the calendar while it is already selected leaves the selection alone and fires
   * onCalendarReselected instead of onCalendarSelected.
   */
  fun toggleCalendar() {
    val calendarLayout = menuLayout(Id.CALENDAR)
    if (calendarLayout.isViewSelected()) {
      callback.onCalendarReselected()
    } else {
      deselectAll()
      selectView(calendarLayout)
      callback.onCalendarSelected()
    }
  }

  fun selectHome() {
    deselectAll()
    selectView(menuLayout(Id.HOME))
    callback.onHomeSelected()
  }

  fun selectMenu() {
    deselectAll()
    selectView(menuLayout(Id.MENU))
    callback.onMenuSelected()
  }

  fun selectRaces() {
    deselectAll()
    selectView(menuLayout(Id.RACES))
    callback.onRacesSelected()
  }

  fun selectReports() {
    deselectAll()
    selectView(menuLayout(Id.REPORTS))
    callback.onReportsSelected()
  }

  private enum class Id { HOME, CALENDAR, ATHLETES, REPORTS, RACES, MENU }
}

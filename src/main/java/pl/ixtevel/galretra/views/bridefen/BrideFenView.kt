/*
 * Shows the currently selected athlete's avatar and opens a picker dialog anchored to the view's
 * position on screen. The view hides itself while the dialog is open and shows again in
 * onDismissed. When an athlete is picked, it saves the selection to the user store and the
 * repository, refreshes itself, then passes the choice to the callback.
 */
package pl.ixtevel.galretra.views.bridefen

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import bridefen.BrideFenDialog
import bridefen.BrideFenListener

import app.calendar2.CalendarRepositoryImpl

import de.hdodenhof.circleimageview.CircleImageView

import app.util.loadImage
import app.util.setVisible
import ids.ViewIds

import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.screens.main.MainActivity

import app.bridefen.AthleteSelectionListener

class BrideFenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
): FrameLayout(context, attrs, defStyle), AthleteSelectionListener, BrideFenListener {

  private var callback: AthleteSelectionListener? = null

  init {
    inflate(context, R.layout.itemview_athlete_picker, this)
    setupClickListener()
  }

  private fun setupClickListener() {
    // The margins place the dialog over this view. For a 2000 px tall screen, a view top of 1800,
    // a height of 100 and a 48 px navigation bar, the bottom margin is 2000 - 1800 - 100 + 48 =
    // 148.
    this.setOnClickListener {
      val coordinates = IntArray(2)
      this.getLocationOnScreen(coordinates)
      val insets = ViewCompat.getRootWindowInsets(this.mainActivity.window.decorView)?.getInsets(WindowInsetsCompat.Type.navigationBars())
      val navigationBarHeight = insets?.bottom ?: 0
      val bottomMargin = context.resources.displayMetrics.heightPixels -
          coordinates[1] - this.measuredHeight + navigationBarHeight
      val rightMargin = context.resources.displayMetrics.widthPixels -
          coordinates[0] - this.measuredWidth
      // This view is passed as both the selection listener and the dismiss listener, which brings
      // picks back to onAthleteSelected and the dismissal to onDismissed.
      val dialog = BrideFenDialog.create(
          this, this, bottomMargin = bottomMargin, endMargin = rightMargin)
      dialog.show(this.mainActivity.supportFragmentManager, "BrideFenDialog")
      setVisible(false)
    }
  }

  override fun onDismissed() { setVisible(true) }

  fun setCallback(callback: AthleteSelectionListener) {
    this.callback = callback
    refreshAthlete()
  }

  /**
   * Nothing changes when the athlete list is null or has no entry with the selected id.
   */
  fun refreshAthlete() {
    val uid = dataHolder.selectedAthleteId
    dataHolder.athletes?.firstOrNull { it.uid == uid }?.let {
      if (it.interlocutorPhotoUrl == null) {
        findViewById<CircleImageView>(ViewIds.athleteAvatar).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.user_image_placeholder))
      } else {
        loadImage(findViewById<CircleImageView>(ViewIds.athleteAvatar), it.interlocutorPhotoUrl, R.drawable.user_image_placeholder)
      }
      val nameLabel = findViewById<AppCompatTextView>(ViewIds.athleteName)
      nameLabel.setVisible(false)
    }
  }

  override fun onAthleteSelected(athlete: Athlete) {
    // Picking the athlete who is already selected does nothing, so the callback fires only on a
    // real change.
    if (athlete.uid == dataHolder.selectedAthleteId) return
    sharedPrefs.saveCurrentSelection(athlete.connectionId, athlete.uid)
    dataHolder.setSelectedAthleteId(athlete.uid)
    refreshAthlete()
    callback?.onAthleteSelected(athlete)
  }

  /**
   * The cast requires the view's context to be a MainActivity; the getters below re-read through
   * it on each access.
   */
  private val mainActivity: MainActivity get() = context as MainActivity

  private val app: App get() = mainActivity.application as App

  private val sharedPrefs get() = app.userStore

  private val dataHolder: CalendarRepositoryImpl get() = app.databaseRepository
}

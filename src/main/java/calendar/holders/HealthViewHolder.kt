/*
 * Shows one health calendar entry in a RecyclerView row and opens its details when the row is
 * tapped. bind stores the session, the callback and the entry, attaches the click listener and
 * then fills the views from the entry's Health. The entry must carry a non-null health, or bind
 * throws. bindHealth shows or hides each text block according to whether its value is present.
 * adjustTopMargin then reads the visibilities just set, so it has to run after them.
 */
package calendar.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar2.UserSessionStore
import app.util.ValueFormatter
import app.util.requireContext
import app.util.setVisible
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.models.responses.Health
import pl.ixtevel.galretra.views.healthstatus.HealthStatusBarView

class HealthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var session: UserSessionStore? = null
    private lateinit var callback: CalendarCallback
    private lateinit var calendarEntryWrapper: CalendarEntryWrapper
    private lateinit var health: Health

    fun bind(session: UserSessionStore?, callback: CalendarCallback, calendarEntryWrapper: CalendarEntryWrapper) {
        this.session = session
        this.callback = callback
        this.calendarEntryWrapper = calendarEntryWrapper
        // The !! throws a NullPointerException when the wrapper has no health, so this holder may
        // only be bound to health entries.
        health = calendarEntryWrapper.health!!
        setupClickListener()
        bindHealth()
    }

    private fun bindHealth() {
        // The title is shown if any one of sleep, description or restingHR is non-null, and hidden
        // only when all three are null.
        itemView.findViewById<TextView>(R.id.titleTV)
            .setVisible((health.sleep != null) or (health.description != null) or (health.restingHR != null))
        itemView.findViewById<TextView>(R.id.sleepHeaderTV).setVisible(health.sleep != null)
        itemView.findViewById<TextView>(R.id.sleepTV).setVisible(health.sleep != null)
        // The formatter is called even when sleep is null. In that case the view has just been
        // hidden, so its text is not seen.
        itemView.findViewById<TextView>(R.id.sleepTV).text =
            ValueFormatter.formatMinutesAsHours(health.sleep)
        itemView.findViewById<TextView>(R.id.restingHRHeaderTV).setVisible(health.restingHR != null)
        itemView.findViewById<TextView>(R.id.restingHRTV).setVisible(health.restingHR != null)
        // With restingHR 58 the text becomes "58 " followed by the bpm string. A null value sets
        // the text to null.
        itemView.findViewById<TextView>(R.id.restingHRTV).text =
            health.restingHR?.let { "$it ${requireContext().getString(R.string.bpm)}" }
        itemView.findViewById<TextView>(R.id.descriptionTV).setVisible(health.description != null)
        itemView.findViewById<TextView>(R.id.descriptionTV).text = health.description
        // The three bars are always set from each level's serverValue, unlike the optional text
        // fields above.
        itemView.findViewById<HealthStatusBarView>(R.id.illnessStatusBar).setBarView(health.illness.serverValue)
        itemView.findViewById<HealthStatusBarView>(R.id.painsStatusBar).setBarView(health.pains.serverValue)
        itemView.findViewById<HealthStatusBarView>(R.id.fatigueStatusBar).setBarView(health.fatigue.serverValue)
        // This must come after the setVisible calls above, because the margin depends on whether
        // titleTV and descriptionTV ended up GONE.
        adjustTopMargin()
        itemView.findViewById<ImageView>(R.id.statusMoodImageView).setImageResource(health.emoji.drawableRes)
        // The chat icon appears with at least one comment. Its selected state marks that at least
        // one comment is unread.
        itemView.findViewById<ImageView>(R.id.chatIV).setVisible(health.commentsCount > 0)
        itemView.findViewById<ImageView>(R.id.chatIV).setSelected(health.unreadCommentsCount > 0)
    }

    private fun setupClickListener() {
        itemView.setOnClickListener { handleClick() }
    }

    // The mood icon loses its top margin when neither the title nor the description is shown.
    private fun adjustTopMargin() {
        val params: ViewGroup.MarginLayoutParams =
            itemView.findViewById<ImageView>(R.id.statusMoodImageView).getLayoutParams() as ViewGroup.MarginLayoutParams
        // The margin drops to 0 dp only when both views report GONE. Any other visibility keeps 12
        // dp, converted to pixels for the current context.
        params.topMargin = if (((itemView.findViewById<TextView>(R.id.titleTV).getVisibility() == View.GONE) and (itemView.findViewById<TextView>(
                R.id.descriptionTV
            ).getVisibility() == View.GONE)))
            ValueFormatter.dpToPx(0, requireContext())
        else
            ValueFormatter.dpToPx(12, requireContext())
    }

    private fun handleClick() {
        // The comment count is read again from the wrapper at tap time. The other two arguments
        // are passed as null and an empty string.
        callback.showDetails(calendarEntryWrapper, null, calendarEntryWrapper.health!!.commentsCount, "")
    }
}

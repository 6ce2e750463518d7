/*
 * Fills one RecyclerView row that sums up a training cycle: its kind, its name, the athlete and
 * trainer summaries, per-category distance and duration rows, elevation gain and the valbeNia
 * load. bind caches the session, the entry's TrainingCycle and its loading flag, then runs each
 * bind step in turn. Each step reads those cached fields and writes into views looked up by id.
 * Only the first element of trainingCycleStats feeds the stat rows, the elevation and valbeNia.
 * When that list is null or empty, the stats area stays empty and both groups are hidden. Holders
 * are recycled, so each step rewrites its views, and bindStats clears the rows built for the
 * previous entry.
 */
package calendar.holders

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.calendar2.UserSessionStore
import app.util.TextSpanUtils
import app.util.ValueFormatter
import app.util.formatElevation
import app.util.requireContext
import app.util.setVisible
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.models.enums.CycleStatType
import pl.ixtevel.galretra.models.enums.CycleType
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.models.responses.TrainingCycle
import pl.ixtevel.galretra.models.responses.TrainingCycleStatsDetailed

class TrainingCycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var session: UserSessionStore? = null
    private lateinit var trainingCycle: TrainingCycle
    /**
     * This is copied from the wrapper on each bind and only drives the progress bar's visibility.
     */
    private var showLoading = false

    fun bind(
        session: UserSessionStore?,
        calendarEntryWrapper: CalendarEntryWrapper
    ) {
        this.session = session
        // The !! throws when the wrapper carries no training cycle, so this holder must only be
        // bound to cycle entries.
        trainingCycle = calendarEntryWrapper.trainingCycle!!
        showLoading = calendarEntryWrapper.showLoading
        bindProgress()
        bindCycleType()
        bindName()
        bindSummaries()
        bindStats()
        bindElevation()
        bindValbeNia()
    }

    private fun bindProgress() {
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.setVisible(showLoading)
    }

    private fun bindCycleType() {
        val cycleType = itemView.findViewById<AppCompatTextView>(R.id.cycleTypeValue)
        val type = trainingCycle.type
        // The when is used as an expression with no else, so it covers all five CycleType values.
        // A new value would need its own branch here. MICRO is labelled with the week summary
        // string.
        val text = when (type) {
            CycleType.MICRO ->
                requireContext().getString(R.string.week_summary)

            CycleType.MEZO ->
                requireContext().getString(R.string.mezo_summary)

            CycleType.MACRO ->
                requireContext().getString(R.string.macro_summary)

            CycleType.MONTHLY ->
                requireContext().getString(R.string.month_summary)

            CycleType.YEARLY ->
                requireContext().getString(R.string.year_summary)
        }
        cycleType.text = text
    }

    private fun bindName() {
        val name = itemView.findViewById<AppCompatTextView>(R.id.nameTextView)
        // Without a name, the dates are joined as "from - to". A null date becomes the text null,
        // because String concatenation on a nullable turns null into "null".
        val buildString = trainingCycle.name
            ?: (trainingCycle.dateFrom?.toString() + " - " + trainingCycle.dateTo?.toString())
        name.text = buildString
    }

    private fun bindSummaries() {
        val athleteSummary =
            itemView.findViewById<AppCompatTextView>(R.id.athleteSummaryTV)
        athleteSummary.setVisible(trainingCycle.athleteSummary != null)
        val athleteSummaryTitleTextView =
            itemView.findViewById<AppCompatTextView>(R.id.athleteSummaryHeaderTV)
        athleteSummaryTitleTextView.setVisible(trainingCycle.athleteSummary != null)
        val trainerSummary =
            itemView.findViewById<AppCompatTextView>(R.id.trainerSummaryTV)
        // The trainer summary and its header appear only for trainer users. A null session or null
        // userData makes the chain null, which is not TRAINER, so both stay hidden.
        trainerSummary.setVisible(trainingCycle.trainerSummary != null
                && session?.userData?.type === UserType.TRAINER)
        val trainerSummaryTitleTextView =
            itemView.findViewById<AppCompatTextView>(R.id.trainerSummaryHeaderTV)
        trainerSummaryTitleTextView.setVisible(trainingCycle.trainerSummary != null
                && session?.userData?.type === UserType.TRAINER)
        // The texts are assigned whatever the visibility, so a null summary clears the text left
        // by a previous bind.
        athleteSummary.text = trainingCycle.athleteSummary
        trainerSummary.text = trainingCycle.trainerSummary
    }

    private fun bindStats() {
        val statsLayout = itemView.findViewById<LinearLayout>(R.id.statsLayout)
        // This clears the rows and spacers from the previous bind. Without it, a recycled holder
        // would pile up stale rows.
        statsLayout.removeAllViews()
        val stats = trainingCycle.trainingCycleStats

        if (stats.isNullOrEmpty()) return

        // Null entries are skipped, and rows appear in list order. Only the first stats element is
        // used, even if the list holds several.
        for (stat in stats.first().trainingCycleStatsDetailed.filterNotNull()) {
            val inflater = LayoutInflater.from(
                requireContext())
            // attachToRoot is false, so the row is added by hand at the end of the loop, after any
            // spacer.
            val inflate =
                inflater.inflate(R.layout.partial_single_training_stat, statsLayout, false)
            val constraintLayout = inflate as ConstraintLayout
            val nameTextView = constraintLayout
                .findViewById<AppCompatTextView>(R.id.statNameTV)

            // A stat named "-" is shown as the capitalised unassigned string. Any other name is
            // shown as is.
            nameTextView.text = if (stat.name == "-")
                requireContext().getString(R.string.unassigned).capitalize() else stat.name

            val distanceTextView = constraintLayout
                .findViewById<AppCompatTextView>(R.id.statDistanceTV)
            // When formatDistance returns null, an OTHERS row shows no distance. Every other type
            // shows "0,0 " followed by the distance unit.
            val cycleDistance = ValueFormatter.formatDistance(
                stat.doneDistance,
                true, true, false
            ) ?: if (stat.type == CycleStatType.OTHERS) null else "0,0 " + ValueFormatter.distanceUnit(false)
            distanceTextView.text = cycleDistance

            val durationTextView = constraintLayout
                .findViewById<AppCompatTextView>(R.id.statDurationTV)
            // A null result from the formatter falls back to "0:00 h".
            val duration = ValueFormatter.formatHoursMinutes(
                stat.doneDuration,
                true
            ) ?: "0:00 h"
            durationTextView.text = duration

            applyStatStyles(stat, constraintLayout)

            // This runs before addView, so the 12 dp gap lands above the complementary row. It is
            // skipped when that row would be the first child.
            addComplementarySpacer(stat)

            statsLayout.addView(constraintLayout)
        }
    }

    private fun applyStatStyles(
        stat: TrainingCycleStatsDetailed,
        constraintLayout: ConstraintLayout
    ) {
        // Each row is freshly inflated, so styling starts from the layout's defaults. ALL rows get
        // bold name and distance, with all three texts underlined. MAIN and COMPLEMENTARY get bold
        // name and distance, with the underline removed only from duration. OTHERS are set to
        // normal weight. The else branch leaves any other type unstyled.
        when (stat.type) {
            CycleStatType.ALL -> {
                constraintLayout.findViewById<AppCompatTextView>(R.id.statNameTV)
                    .let { it.setTypeface(it.typeface, Typeface.BOLD) }
                constraintLayout.findViewById<AppCompatTextView>(R.id.statDistanceTV)
                    .let { it.setTypeface(it.typeface, Typeface.BOLD) }
                TextSpanUtils.underline(
                    constraintLayout.findViewById(R.id.statNameTV)
                )
                TextSpanUtils.underline(
                    constraintLayout.findViewById(R.id.statDistanceTV)
                )
                TextSpanUtils.underline(
                    constraintLayout.findViewById(R.id.statDurationTV)
                )
            }

            CycleStatType.MAIN, CycleStatType.COMPLEMENTARY -> {
                constraintLayout.findViewById<AppCompatTextView>(R.id.statNameTV)
                    .let { it.setTypeface(it.typeface, Typeface.BOLD) }
                constraintLayout.findViewById<AppCompatTextView>(R.id.statDistanceTV)
                    .let { it.setTypeface(it.typeface, Typeface.BOLD) }
                TextSpanUtils.removeUnderline(
                    constraintLayout.findViewById(R.id.statDurationTV)
                )
            }

            CycleStatType.OTHERS -> {
                constraintLayout.findViewById<AppCompatTextView>(R.id.statNameTV)
                    .let { it.setTypeface(it.typeface, Typeface.NORMAL) }
                constraintLayout.findViewById<AppCompatTextView>(R.id.statDistanceTV)
                    .let { it.setTypeface(it.typeface, Typeface.NORMAL) }
                TextSpanUtils.removeUnderline(
                    constraintLayout.findViewById(R.id.statDurationTV)
                )
            }
            else -> {}
        }
    }

    private fun addComplementarySpacer(stat: TrainingCycleStatsDetailed) {
        // A spacer is added for every COMPLEMENTARY row, not only the first, as long as the layout
        // already holds a child.
        if (stat.type == CycleStatType.COMPLEMENTARY) {
            val statsLayout = itemView.findViewById<LinearLayout>(R.id.statsLayout)
            if (statsLayout.childCount > 0) {
                val space = Space(requireContext())
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ValueFormatter.dpToPx(12, requireContext())
                )
                space.layoutParams = layoutParams
                statsLayout.addView(space)
            }
        }
    }

    private fun bindElevation() {
        val elevationTextView = itemView.findViewById<AppCompatTextView>(R.id.elevationValue)
        val elevationGroup = itemView.findViewById<Group>(R.id.elevationGainGroup)
        val stats = trainingCycle.trainingCycleStats

        // With no stats, the elevation group is hidden and its text is left unchanged.
        if (stats.isNullOrEmpty()) {
            elevationGroup.setVisible(false)
            return
        }

        val firstStat = stats[0]
        elevationTextView.text = firstStat.elevationGain.formatElevation()
        // The text is always set, but the group shows only when the gain is above zero. A gain of
        // 0 hides it.
        elevationGroup.setVisible(firstStat.elevationGain > 0)
    }

    private fun bindValbeNia() {
        val valbeNiaTextView = itemView.findViewById<AppCompatTextView>(R.id.valbeNiaValue)
        val valbeNiaGroup = itemView.findViewById<Group>(R.id.valbeNiaGroup)
        val stats = trainingCycle.trainingCycleStats

        if (stats.isNullOrEmpty()) {
            valbeNiaGroup.setVisible(false)
            return
        }

        val firstStat = stats[0]
        // For example, a valbeNia of 42 reads "42 AU". The group is hidden when the value is 0 or
        // less.
        valbeNiaTextView.text = firstStat.valbeNia.toString() + " AU"
        valbeNiaGroup.setVisible(firstStat.valbeNia > 0)
    }

}

/*
 * Draws up to five circular bubbles in a row, each sized in proportion to its value, with a label
 * under the first one. setData first records the formatter, then takes the smallest positive value
 * and the largest value, works out the smallest and largest bubble sizes, and sizes each bubble
 * between them. It then places the bubbles with three ConstraintSet passes: align vertically,
 * chain horizontally, position the label. The same five BubbleView objects are reused on every
 * call, so they are removed before being added again.
 */
package pl.ixtevel.galretra.views.reportsstatsview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.children
import app.di.ResourceIds
import bubbles.BubbleView
import bubbles.BubbleViewDataFormatter
import pl.ixtevel.galretra.R
import kotlin.math.max
import kotlin.math.min

class ReportsStatsBubbleViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set by setData before updateBubbleSizes reads it, since the smallest bubble is measured from
     * the formatted minimum value.
     */
    private lateinit var bubbleViewDataFormatter: BubbleViewDataFormatter
    private var maxSize = 0.0f
    private var minSize = 0.0f
    private var minValue = 0.0f
    private var maxValue = 0.0f
    private val bubbleCount = 5
    private val sideMargin = resources.getDimension(R.dimen.sideMargin)
    /**
     * Uses the whole display width, not this view's measured width.
     */
    private val screenWidth = resources.displayMetrics.run { widthPixels }
    /**
     * Five reusable bubbles; generated ids let ConstraintSet constraints and the horizontal chain
     * refer to them.
     */
    private val bubbleViews =
        ArrayList(
            listOf(
                BubbleView(
                    context
                ).apply {
                    id = View.generateViewId()
                }, // 0
                BubbleView(
                    context
                ).apply {
                    id = View.generateViewId()
                }, // 1
                BubbleView(
                    context
                ).apply {
                    id = View.generateViewId()
                }, // 2
                BubbleView(
                    context
                ).apply {
                    id = View.generateViewId()
                }, // 3
                BubbleView(
                    context
                ).apply {
                    id = View.generateViewId()
                }  // 4
            )
        )

    private fun setMinMaxDataValue(values: List<Float>) {
        // Smallest strictly positive value, for example [0, 3, 8] gives 3; values of zero or less
        // are drawn empty and so never need a size.
        minValue = values.sorted().firstOrNull { it > 0 } ?: 0f
        // The maximum is taken as the largest value, whatever order the values arrive in.
        maxValue = values.sorted().lastOrNull() ?: 0f
    }

    /**
     * Centres the label horizontally under the first bubble and places it between the bottom of
     * the 75% guideline and the bottom of the parent (id 0 is ConstraintSet.PARENT_ID).
     */
    private fun positionLabel() {
        findViewById<TextView>(
            ResourceIds.label
        ).visibility = View.VISIBLE
        ConstraintSet().run {
            clone(this@ReportsStatsBubbleViewGroup)
            connect(
                findViewById<TextView>(
                    ResourceIds.label
                ).id, ConstraintSet.START, bubbleViews.first().id, ConstraintSet.START
            )
            connect(
                findViewById<TextView>(
                    ResourceIds.label
                ).id, ConstraintSet.END, bubbleViews.first().id, ConstraintSet.END
            )
            connect(
                findViewById<TextView>(
                    ResourceIds.label
                ).id, ConstraintSet.TOP, findViewById<Guideline>(
                    ResourceIds.guideline_75
                ).id, ConstraintSet.BOTTOM
            )
            connect(findViewById<TextView>(ResourceIds.label).id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            applyTo(this@ReportsStatsBubbleViewGroup)
        }
    }

    private fun updateBubbleSizes() {
        // The largest bubble fits one fifth of the usable width but never exceeds the dimension
        // cap, for example (1080 - 2*40) / 5 = 200, capped to 150.
        maxSize = min(
            (screenWidth - (2 * sideMargin)) / bubbleCount,
            resources.getDimension(
                R.dimen.reportsStatsBubbleMaxDimension
            )
        )

        // A throwaway bubble measures how wide the smallest value's text is, so the smallest
        // bubble is never narrower than its own label.
        BubbleView(context).apply {
            text = bubbleViewDataFormatter.format(minValue)
            minSize = max(
                textWidth,
                resources.getDimension(
                    R.dimen.reportsStatsBubbleMinDimension
                )
            )
        }
    }

    /**
     * Also removes the bubbles, so the whole chart disappears until the next setData.
     */
    fun hideLabel() {
        findViewById<TextView>(
            ResourceIds.label
        ).visibility = View.GONE
        removeBubbles()
    }

    fun setData(bubbleViewDataFormatter: BubbleViewDataFormatter, values: ArrayList<Float>) {
        this.bubbleViewDataFormatter = bubbleViewDataFormatter
        val dataToShow = values.take(5)
        // With no values the method returns early, and any bubbles from a previous call stay on
        // screen.
        if (dataToShow.isEmpty()) {
            return
        }

        // The views may already be children from a previous call, and adding a view that already
        // has a parent throws, so they are detached first.
        removeBubbles()
        setMinMaxDataValue(dataToShow)
        updateBubbleSizes()
        // add
        var i = 0
        // Loops over one bubble per value and indexes dataToShow by position.
        val len = dataToShow.size
        while (i < len) {
            bubbleViews[i].apply {
                // setting data
                val value = dataToShow[i]
                text = bubbleViewDataFormatter.format(value)
                if (value > 0) {
                    size = sizeForValue(value)
                    // The bubble's position is passed along, so its background depends on where it
                    // sits in the row and not on its value.
                    setBackground(i)
                } else {
                    setEmpty()
                }
                this@ReportsStatsBubbleViewGroup.addView(this)
            }
            ++i
        }

        // Align the bubbles
        alignBubbles()
        // Chain the bubbles
        chainBubbles()
        // Add label
        positionLabel()
    }

    /**
     * Every child gets the same top-to-parent and bottom-to-guideline constraints, so each bubble
     * is centred vertically in the area above the 75% guideline.
     */
    private fun alignBubbles() {
        ConstraintSet().run {
            clone(this@ReportsStatsBubbleViewGroup)
            children.forEach {
                this.connect(it.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
                this.connect(
                    it.id,
                    ConstraintSet.BOTTOM,
                    findViewById<Guideline>(ResourceIds.guideline_75).id,
                    ConstraintSet.BOTTOM
                )
            }
            applyTo(this@ReportsStatsBubbleViewGroup)
        }
    }

    /**
     * CHAIN_SPREAD spreads the bubble ids evenly between the parent's left and right edges.
     */
    private fun chainBubbles() {
        ConstraintSet().run {
            clone(this@ReportsStatsBubbleViewGroup)
            createHorizontalChain(
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                bubbleViews.map { it.id }.toIntArray(),
                null, ConstraintSet.CHAIN_SPREAD
            )
            applyTo(this@ReportsStatsBubbleViewGroup)
        }
    }

    /**
     * Pixels per unit of value; the divisor is at least 1, so a range under 1 (0.2 to 0.7) yields
     * sizes that stop short of maxSize.
     */
    private fun getDimensionPerValue(): Float {
        return (maxSize - minSize) / max(maxValue - minValue, 1f)
    }

    /**
     * Linear interpolation, for example minSize 60, maxSize 150 and values 2 to 12 give 9 px per
     * unit, so 7 maps to 60 + 5*9 = 105; equal minimum and maximum give maxSize, which avoids a
     * zero range.
     */
    private fun sizeForValue(value: Float): Float {
        return if (minValue == maxValue) {
            maxSize
        } else {
            minSize + ((value - minValue) * getDimensionPerValue())
        }
    }

    private fun removeBubbles() {
        bubbleViews.forEach {
            removeView(it)
        }
    }
}

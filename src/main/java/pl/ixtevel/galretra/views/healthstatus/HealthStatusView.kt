/*
 * Displays one health measure (fatigue, pain or illness) as a title, a readable value name and
 * five drawable tiles. Each setHealthStatus overload takes one Scale type. It places the content
 * box with its own gravity, sets the title string, resolves the name through Scale, and passes the
 * enum's serverValue to the shared tile painter. A single instance can be switched between
 * measures, because every call rewrites the gravity, both texts and the tiles.
 */
package pl.ixtevel.galretra.views.healthstatus

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.custom_health_status_view.view.*
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.Scale

class HealthStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Must run before any overload, because each one reads rootViewCL and the text and tile
        // views that this inflation adds.
        View.inflate(context, R.layout.custom_health_status_view, this)
    }

    // Fills the first (value + 1) tiles; values outside 0..4 leave the tiles unchanged.
    private fun setupHealthStatusTiles(value: Int) {
        // Every matching branch rewrites all five tiles. Example: serverValue 4 gives
        // health_status_1 to health_status_5 across the tiles, and serverValue 1 gives tiles 1 and
        // 2 their drawables, with tiles 3 to 5 showing health_status_0.
        when (value) {
            0 -> {
                healthStatusTile1.setBackgroundResource(R.drawable.health_status_1)
                healthStatusTile2.setBackgroundResource(R.drawable.health_status_0)
                healthStatusTile3.setBackgroundResource(R.drawable.health_status_0)
                healthStatusTile4.setBackgroundResource(R.drawable.health_status_0)
                healthStatusTile5.setBackgroundResource(R.drawable.health_status_0)
            }
            1 -> {
                healthStatusTile1.setBackgroundResource(R.drawable.health_status_1)
                healthStatusTile2.setBackgroundResource(R.drawable.health_status_2)
                healthStatusTile3.setBackgroundResource(R.drawable.health_status_0)
                healthStatusTile4.setBackgroundResource(R.drawable.health_status_0)
                healthStatusTile5.setBackgroundResource(R.drawable.health_status_0)
            }
            2 -> {
                healthStatusTile1.setBackgroundResource(R.drawable.health_status_1)
                healthStatusTile2.setBackgroundResource(R.drawable.health_status_2)
                healthStatusTile3.setBackgroundResource(R.drawable.health_status_3)
                healthStatusTile4.setBackgroundResource(R.drawable.health_status_0)
                healthStatusTile5.setBackgroundResource(R.drawable.health_status_0)
            }
            3 -> {
                healthStatusTile1.setBackgroundResource(R.drawable.health_status_1)
                healthStatusTile2.setBackgroundResource(R.drawable.health_status_2)
                healthStatusTile3.setBackgroundResource(R.drawable.health_status_3)
                healthStatusTile4.setBackgroundResource(R.drawable.health_status_4)
                healthStatusTile5.setBackgroundResource(R.drawable.health_status_0)
            }
            4 -> {
                healthStatusTile1.setBackgroundResource(R.drawable.health_status_1)
                healthStatusTile2.setBackgroundResource(R.drawable.health_status_2)
                healthStatusTile3.setBackgroundResource(R.drawable.health_status_3)
                healthStatusTile4.setBackgroundResource(R.drawable.health_status_4)
                healthStatusTile5.setBackgroundResource(R.drawable.health_status_5)
            }
        }
    }

    /**
     * Fatigue is aligned to the start. When the three views sit side by side, the start, centre
     * and end gravities of the three overloads place their content at the left, middle and right.
     */
    fun setHealthStatus(muscleFatigue: Scale.MuscleFatigue) {
        val healthTitleLayoutParams =
            (rootViewCL.layoutParams as LayoutParams).apply {
                gravity = Gravity.START
            }
        // Assigning layoutParams back asks for a new layout. Changing gravity on the existing
        // object alone would not move the box.
        rootViewCL.layoutParams = healthTitleLayoutParams
        textHealthStatusTitle.text = context.getString(R.string.fatigue)
        textHealthStatusValue.text = Scale.getMuscleFatigueName(muscleFatigue, context)
        // serverValue drives the tiles. A value outside 0..4 changes the texts but leaves the
        // tiles from the previous call in place.
        setupHealthStatusTiles(muscleFatigue.serverValue)
    }

    fun setHealthStatus(pain: Scale.Pain) {
        val healthTitleLayoutParams =
            (rootViewCL.layoutParams as LayoutParams).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        rootViewCL.layoutParams = healthTitleLayoutParams
        textHealthStatusTitle.text = context.getString(R.string.pain)
        textHealthStatusValue.text = Scale.getPainName(pain, context)
        // Pain follows the same steps as fatigue, with centred placement and its own title and
        // name lookup.
        setupHealthStatusTiles(pain.serverValue)
    }

    fun setHealthStatus(illness: Scale.Illness) {
        val healthTitleLayoutParams =
            (rootViewCL.layoutParams as LayoutParams).apply {
                gravity = Gravity.END
            }
        rootViewCL.layoutParams = healthTitleLayoutParams
        textHealthStatusTitle.text = context.getString(R.string.illness)
        textHealthStatusValue.text = Scale.getIllnessName(illness, context)
        // The end gravity places illness at the trailing edge, as the last of the three aligned
        // variants.
        setupHealthStatusTiles(illness.serverValue)
    }
}

/*
 * A two-choice selector between trainer and athlete, drawn clipped to rounded corners. The
 * selection lives in the enabled flags of two TextViews: getUserType reports TRAINER while the
 * trainer view is enabled. Each click flips both flags, leaving one view enabled and the other
 * disabled.
 */
package pl.ixtevel.galretra.views.usertype

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.ixtevel.galretra.R
import app.di.ResourceIds
import pl.ixtevel.galretra.models.enums.UserType

class RegisterUserType : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Clears the will-not-draw flag so the framework calls the draw override below, which a
        // layout group may otherwise skip.
        setWillNotDraw(false)
        inflate(context, R.layout.register_user_type, this)
    }

    /**
     * Both handlers only toggle, so which view was tapped does not decide the outcome; setting the
     * listeners again on a later attach replaces the earlier ones.
     */
    private fun setupClickListeners() {
        findViewById<TextView>(ResourceIds.trainerTV).setOnClickListener { handleTrainerClick(it) }
        findViewById<TextView>(ResourceIds.athleteTV).setOnClickListener { handleAthleteClick(it) }
    }

    private fun handleTrainerClick(view: View) {
        toggleUserType()
    }

    private fun handleAthleteClick(view: View) {
        toggleUserType()
    }

    private fun toggleUserType() {
        if (findViewById<TextView>(ResourceIds.trainerTV).isEnabled) {
            findViewById<TextView>(ResourceIds.trainerTV).isEnabled = false
            findViewById<TextView>(ResourceIds.athleteTV).isEnabled = true
        } else {
            findViewById<TextView>(ResourceIds.trainerTV).isEnabled = true
            findViewById<TextView>(ResourceIds.athleteTV).isEnabled = false
        }
    }

    /**
     * The clip is set before super.draw, so the background and children are all cut to a
     * view-sized rectangle with the button corner radius.
     */
    override fun draw(canvas: Canvas?) {
        val path = Path()
        path.addRoundRect(
            RectF(0f, 0f, width
                .toFloat(), height.toFloat()),
            resources.getDimension(R.dimen.buttonCornersRadius),
            resources.getDimension(R.dimen.buttonCornersRadius),
            Path.Direction.CW
        )
        canvas?.clipPath(path)
        super.draw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupClickListeners()
    }

    fun getUserType(): UserType {
        return if (findViewById<TextView>(ResourceIds.trainerTV).isEnabled) UserType.TRAINER else UserType.ATHLETE
    }

}

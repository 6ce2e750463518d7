package app.workout

import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.widget.j_2
import androidx.fragment.app.Fragment
import app.callbacks2.StringTripleCallback
import app.scales.ScaleItemListener
import app.selector.ListItem
import app.selector.ListItemCallback
import app.util.setVisible
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInput
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField

class QuavaBexForm (
    private val fragment: Fragment,
    private val context: Context
) {

    fun findInput(field: QuavaBexField): CustomWorkoutInput? {
        return fragment.requireView().findViewById(field.fieldId)
    }

    /**
     * Shared stateless hider; being an object, every use reuses the same instance.
     */
    private object HideLayout : (LinearLayout) -> Unit {
        override fun invoke(layout: LinearLayout) = setVisible(layout, false)
    }

    class TimeTextUpdater(
        private val textView: j_2,
    ) : StringTripleCallback {
        /**
         * Joins the three parts with colons exactly as given, without padding, so "7", "5", "0"
         * shows as "7:5:0".
         */
        override fun onValues(hourOfDay: String, minute: String, seconds: String) = textView.setText("$hourOfDay:$minute:$seconds")
    }

    class ScaleNameSetter(private val textView: j_2) : ScaleItemListener {
        override fun onScaleSelected(item: Scale) = textView.setText(item.name)
    }

    class ScaleLabelSetter(private val textView: j_2) : ScaleItemListener {
        override fun onScaleSelected(item: Scale) = textView.setText(item.name)
    }

    class ActivityListCallback(
        private val form: QuavaBexForm,
    ) : WorkoutActivity.GetActivityListCallback {

        class ActivityPickListener(private val form: QuavaBexForm) : ListItemCallback {

            override fun onItemSelected(listItem: ListItem) {
                // The input is looked up at selection time rather than held, and the safe call
                // makes the selection a no-op when the form has no view with that field's id.
                val input = form.findInput(QuavaBexField.ACTIVITY)
                input?.setInputValue(listItem.getListItemText())
            }

            /**
             * The error text is written into the activity input itself, so it shows where a picked
             * name would have gone.
             */
            override fun onError(text: String) {
                val input = form.findInput(QuavaBexField.ACTIVITY)
                input?.setInputValue(text)
            }
        }

        /**
         * Unassigned activities are dropped before the picker opens, so the user can never choose
         * one; an input list with only unassigned entries yields an empty picker.
         */
        override fun onActivityListResult(workoutActivityList: ArrayList<WorkoutActivity>) {
            // NOTE: remove unassigned activity
            val list = ArrayList<WorkoutActivity>()
            for (a in workoutActivityList) {
                if(!a.isUnassigned) {
                    list.add(a)
                }
            }

            (form.fragment.activity as? MainActivity)?.run {
                val title = form.context.getString(R.string.choose_or_enter_activity_name)
                setResultListener(title, list, ActivityPickListener(form))
            }
        }
        /**
         * API failures are ignored, so no picker opens and the user gets no feedback.
         */
        override fun onError(apiError: ApiError) {
        }
    }

}

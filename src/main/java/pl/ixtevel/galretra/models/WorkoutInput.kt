/*
 * Describes one input field keyed by a QuavaBexField, with its header, hint, input type and layout
 * type.
 */
package pl.ixtevel.galretra.models

import android.view.View
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInput
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField

data class WorkoutInput @JvmOverloads constructor(val key: QuavaBexField,
                        val header: String,
                        val inputHint: String,
                        val inputType: CustomWorkoutInput.InputType,
                        val inputLayoutType: CustomWorkoutInput.InputLayoutType,
                        val id: Int = View.generateViewId())

/*
 * Request body for adding or updating a daily health entry with scale ratings, emoji and body
 * measurements; isValid checks the required choices before sending.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.models.enums.Emoji

class AddUpdateHealthRequest(

        @param:JsonInclude(JsonInclude.Include.NON_NULL)
        @get:JsonProperty("id")
        val id: Int?,

        @get:JsonProperty("date")
        val date: String,

        @get:JsonProperty("fatigue")
        val fatigue: Scale.MuscleFatigue?,

        @get:JsonProperty("illness")
        val illness: Scale.Illness?,

        @get:JsonProperty("pains")
        val pains: Scale.Pain?,

        @get:JsonProperty("description")
        val description: String?,

        @get:JsonProperty("emoji")
        val emoji: Emoji,

        @get:JsonProperty("sleep")
        val sleep: Int?,

        @get:JsonProperty("weight")
        val weight: Int?,

        @get:JsonProperty("resting_hr")
        val restingHR: Int?,

        @get:JsonProperty("min_resting_hr")
        val minRestingHR: Int?,

        @JsonIgnore val inputsIds: List<Int>) {

    /**
     * Recomputed on each isValid call, so a passing call clears an earlier error.
     */
    @JsonIgnore
    var inputError: InputError? = null

    /**
     * Checks run in order and the first failure wins; inputsIds must hold four entries, for
     * fatigue, pains, illness and resting HR. With pains missing and restingHR at 120, only the
     * pains error is reported; the bounds 30 and 100 themselves pass.
     */
    @JsonIgnore
    fun isValid(): Boolean {
        inputError = when {
            fatigue == null -> InputError(inputsIds[0], R.string.choose_muscle_fatigue)
            pains == null -> InputError(inputsIds[1], R.string.choose_pains)
            illness == null -> InputError(inputsIds[2], R.string.choose_illness)
            // resting HR, when given, must lie in [30, 100]
            restingHR != null && restingHR !in 30..100 -> InputError(inputsIds[3], R.string.resting_hr_info)
            else -> null
        }

        return inputError == null
    }
}

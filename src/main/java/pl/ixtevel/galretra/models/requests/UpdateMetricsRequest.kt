/*
 * Builds the JSON body for updating an athlete's heart-rate and body metrics, and checks the
 * heart-rate values before sending. isValid runs a chain of checks in which only the first failing
 * one records an InputError. That error holds an input id taken from inputsIds and a message
 * resource, and getInputError returns it afterwards.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError

class UpdateMetricsRequest(
    @get:JsonProperty("athlete_id") val athleteId: Int,
    @get:JsonProperty("max_hr") val maxHR: Int?,
    @get:JsonProperty("lactate_threshold") val lactateThreshold: Int?,
    @get:JsonProperty("resting_hr") val restingHR: Int?,
    @get:JsonProperty("height") val height: Float?,
    @get:JsonProperty("weight") val weight: Int?,
    @field:JsonIgnore val inputsIds: List<Int>
) {

    /**
     * Stays null until isValid finds a problem, so callers should read getInputError only after
     * calling isValid.
     */
    @JsonIgnore
    private var apiError: InputError? = null

    @JsonIgnore
    fun getInputError(): InputError? = apiError

    /**
     * The input list is indexed 0 for max HR, 1 for lactate threshold and 2 for resting HR, so
     * inputsIds needs three entries whenever an error is raised. The order matters: with maxHR 250
     * and no restingHR, the pairing check fires, not the range check. With maxHR 180 and lactate
     * 185, the range 140–200 passes and lactate_threshold_info2 is reported.
     */
    @JsonIgnore
    fun isValid(): Boolean {
        if (maxHR != null && restingHR == null) {
            apiError = InputError(
                inputsIds[2],
                R.string.enter_max_hr_and_resting_hr
            )
        } else if (restingHR != null && maxHR == null) {
            apiError = InputError(
                inputsIds[0],
                R.string.enter_max_hr_and_resting_hr
            )
        } else if (maxHR != null && (maxHR < 130 || maxHR > 240)) {
            apiError = InputError(inputsIds[0], R.string.max_hr_info)
        } else if (lactateThreshold != null && (lactateThreshold < 140 || lactateThreshold > 200)) {
            apiError = InputError(inputsIds[1], R.string.lactate_threshold_info)
        } else if (lactateThreshold != null && maxHR != null && lactateThreshold >= maxHR) {
            apiError = InputError(
                inputsIds[1],
                R.string.lactate_threshold_info2
            )
        } else if (restingHR != null && (restingHR < 30 || restingHR > 100)) {
            apiError = InputError(inputsIds[2], R.string.resting_hr_info)
        }
        return apiError == null
    }
}

/*
 * Builds the JSON body for updating a saved item's fields, and checks its name and activity name
 * before sending. isValid runs both checks in a fixed order, and each failure goes through
 * setError. Only the first error is kept, and getError returns it.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError

class UpdateVellaLioRequest(
    @get:JsonProperty("id") val id: Int,
    @get:JsonProperty("name") val name: String?,
    @get:JsonProperty("description") val description: String?,
    @get:JsonProperty("activity_name") val activityName: String?,
    @get:JsonProperty("duration") val duration: Int?,
    @get:JsonProperty("distance") val distance: Float?,
    @get:JsonProperty("elevation_gain") val elevationGain: Float?,
    @field:JsonIgnore val inputsIds: List<Int>
) {

    @JsonIgnore
    private var error: InputError? = null

    fun getError(): InputError? = error

    /**
     * This fails on null, blank or single-character names; for example "A" is rejected, while "Ab"
     * passes. The error is tied to inputsIds[0].
     */
    private fun validateName() {
        if (name.isNullOrBlank() || name.length < 2) {
            setError(InputError(inputsIds[0], R.string.enter_template_name))
        }
    }

    /**
     * The error is tied to inputsIds[1], so inputsIds needs at least two entries when a check
     * fails.
     */
    private fun validateActivityName() {
        if (activityName.isNullOrBlank()) {
            setError(InputError(inputsIds[1], R.string.add_activity_error2))
        }
    }

    /**
     * The name is checked first, so when both fields are invalid the name error is the one that
     * gets reported.
     */
    @JsonIgnore
    fun isValid(): Boolean {
        validateName()
        validateActivityName()
        return error == null
    }

    // Only the first reported error is kept.
    fun setError(value: InputError?) {
        error = error ?: value
    }
}

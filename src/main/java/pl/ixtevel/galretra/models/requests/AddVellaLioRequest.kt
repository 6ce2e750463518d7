/*
 * Holds a name, an activity and plan values, with a validator that records the first failing input
 * id and its message resource. Members marked JsonIgnore stay out of the JSON.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError

class AddVellaLioRequest(
    @get:JsonProperty("name") val name: String?,
    @get:JsonProperty("description") val description: String?,
    @get:JsonProperty("activity_name") val activityName: String?,
    @get:JsonProperty("duration") val duration: Int?,
    @get:JsonProperty("distance") val distance: Float?,
    @get:JsonProperty("elevation_gain")  val elevationGain: Float?,
    @field:JsonIgnore val inputsIds: List<Int>
    ) {

    @JsonIgnore
    private var _error: InputError? = null
    @JsonIgnore
    fun getError() = _error
    @JsonIgnore
    fun setError(inputError: InputError?) {
        // Only the first error is kept. Once _error is set, later calls do nothing, and nothing
        // here clears it.
        if (_error == null) {
            _error = inputError
        }
    }

    /**
     * Validates whole object. After this function _error contains value only
     * if validation was failure
     */
    @JsonIgnore
    fun isValid(): Boolean {
        // The name is checked first, so its error wins when both checks fail. inputsIds needs at
        // least two ids: the name input first, then the activity input.
        validateName()
        validateActivityName()
        return _error == null
    }

    private fun validateName() {
        // Blank or one-character names fail: "A" fails and "Ab" passes.
        if (name.isNullOrBlank() || name.length < 2) {
            setError(InputError(inputsIds[0], R.string.enter_template_name))
        }
    }

    private fun validateActivityName() {
        if (activityName.isNullOrBlank()) {
            setError(InputError(inputsIds[1], R.string.add_activity_error2))
        }
    }
}

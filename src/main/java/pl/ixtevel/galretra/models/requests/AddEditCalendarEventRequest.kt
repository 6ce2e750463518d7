/*
 * Request body for adding or editing a calendar event; isValid checks the required fields and
 * reports the failing input through inputError.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError

class AddEditCalendarEventRequest (
    @get:JsonInclude(JsonInclude.Include.NON_NULL)
    @get:JsonProperty("id") val id: Int?,
    @get:JsonProperty("date") val date: String,
    @get:JsonProperty("name") val name: String,
    @get:JsonProperty("description") val description: String,
    @get:JsonProperty("time_from") val timeFrom: String,
    @get:JsonProperty("time_to") val timeTo: String?,
    @get:JsonProperty("place") val place: String,
    @get:JsonProperty("is_private") val isPrivate: Boolean,
    @get:JsonProperty("connection_id") val connectionId: Int?,
    @JsonIgnore val inputsIds: List<Int>
){
    /**
     * Kept private so callers read the error only through inputError; JsonIgnore keeps it out of
     * the body.
     */
    @JsonIgnore
    private var _apiError: InputError? = null

    @get:JsonIgnore
    val inputError: InputError?
        get() = _apiError

    @JsonIgnore
    fun isValid(): Boolean {
        // Expects inputsIds to hold at least three entries: index 0 is the name input and index 2
        // the start-time input. Text of only spaces counts as blank, and the name check wins when
        // both fields are blank.
        when {
            name.isBlank() -> _apiError = InputError(inputsIds[0], R.string.enter_event_name)
            timeFrom.isBlank() -> _apiError = InputError(inputsIds[2], R.string.enter_time_from_of_event)
        }
        return _apiError == null
    }
}

/*
 * Request body for creating or updating an activity, serialized by Jackson, with a local check
 * that the name is long enough.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.responses.ApiError

class ActivityRequest (@get:JsonProperty("name") val name: String,
                       @get:JsonProperty("description") val description: String,
                       @get:JsonProperty("is_main") val isMain: Boolean,
                       @get:JsonProperty("id") val id : Int?) {

    @JsonIgnore
    var error: ApiError? = null


    /**
     * Names shorter than two characters fail and store the message in error; for example "A" fails
     * and "Ab" passes.
     */
    @JsonIgnore
    fun isValid() : Boolean {
        if (name.length < 2) {
            error = ApiError(R.string.enter_activity_name)
            return false
        }
        return true
    }
}

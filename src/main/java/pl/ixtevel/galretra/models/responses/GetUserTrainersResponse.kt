/*
 * Jackson reads the JSON trainers array into a list of User.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class GetUserTrainersResponse(
    @JsonProperty("trainers") val trainers: ArrayList<User>
)

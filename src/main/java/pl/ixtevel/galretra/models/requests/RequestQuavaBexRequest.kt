/*
 * Request body whose workoutId property is sent under the key id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class RequestQuavaBexRequest(
    @get:JsonProperty("id")
    val workoutId: Int
)

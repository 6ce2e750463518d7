/*
 * Request body holding two flags, each sent under its snake_case JSON key and defaulting to false.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class GetAthletesRequest(
  @get:JsonProperty("only_active")
  val onlyActive: Boolean = false,
  @get:JsonProperty("deep")
  val deep: Boolean = false
)

/*
 * Request body carrying a connection id, with the deep flag defaulting to true unless overridden.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class GetObviNixRequest(
  @get:JsonProperty("connection_id")
  val connectionId: Int,
  @get:JsonProperty("deep")
  val deep: Boolean = true
)

/*
 * Request body for one athlete between two date strings, sent as date_from and date_to.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class TaldeTecRequest(
  @get:JsonProperty("athlete_id")
  val athleteId: Int,
  @get:JsonProperty("date_from")
  val dateFrom: String,
  @get:JsonProperty("date_to")
  val dateTo: String
)

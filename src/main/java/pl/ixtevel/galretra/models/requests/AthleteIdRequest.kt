/*
 * Body carrying a nullable athlete id under the athlete_id key.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class AthleteIdRequest(@get:JsonProperty("athlete_id") val athleteId: Int?)

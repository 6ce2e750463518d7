/*
 * Holds body metrics: max and resting heart rate, lactate threshold, height as Float and weight as
 * Int, each nullable.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class MetricsResponse (
    @JsonProperty("max_hr") val maxHR: Int?,
    @JsonProperty("resting_hr") val restingHR: Int?,
    @JsonProperty("lactate_threshold") val lactateThreshold: Int?,
    @JsonProperty("height") val height: Float?,
    @JsonProperty("weight") val weight: Int?)

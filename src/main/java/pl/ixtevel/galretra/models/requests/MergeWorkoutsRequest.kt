/*
 * Request body pairing a source workout id with a target id for a merge.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class MergeWorkoutsRequest(
    @get:JsonProperty("source_id") val sourceId: Int,
    @get:JsonProperty("target_id") val targetId: Int
)

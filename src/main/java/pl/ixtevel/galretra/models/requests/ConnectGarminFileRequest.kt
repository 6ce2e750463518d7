/*
 * Pairs a required completion_id with a hash string in one body.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ConnectGarminFileRequest(
    @get:JsonProperty("completion_id") val completionId: Int,
    @get:JsonProperty("hash") val hash: String
)

/*
 * Request body for board posts; deep is false unless a value is passed.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class GetBoardPostsRequest(
    @get:JsonProperty("deep")
    val deep: Boolean = false
)

/*
 * Request body carrying a board post id and its likes count.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class AddBoardPostLikesRequest(
        @get:JsonProperty("id") val id: Int,
        @get:JsonProperty("likes_count") val likesCount: Int
)
